/*
 * Carries a byte buffer and an int length array from Easy4IpCodec.encode to decode. The setters
 * keep the arrays passed in, not copies.
 */
package com.mm.config.crypto;

public class ResultHolder {
    private byte[] buffer = new byte[512];
    private int[] lengths = new int[2];

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public void setLengths(int[] lengths) {
        this.lengths = lengths;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int[] getLengths() {
        return lengths;
    }
}
