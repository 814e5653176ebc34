/*
 * Alarm box Device carrying a list of AlarmPart objects; its port reads "0" when unset, both after
 * construction and whenever the superclass returns null.
 */
package com.mm.device;

import java.io.Serializable;
import java.util.ArrayList;

public class AlarmBox extends Device implements Serializable {
    private ArrayList<AlarmPart> parts;

    public AlarmBox() {
        setPort("0");
    }

    @Override
    public String getPort() {
        return super.getPort() != null ? super.getPort() : "0";
    }

    public void setParts(ArrayList<AlarmPart> parts) {
        this.parts = parts;
    }

    public ArrayList<AlarmPart> getParts() {
        return parts;
    }
}
