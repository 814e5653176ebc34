/*
 * Wraps a ListView of alarm type names in a focusable PopupWindow. A tap reports the AlarmTypeItem
 * at the same position and then dismisses the popup. The dismiss listener fires on every close,
 * including after a selection, so the listener gets onClick and then onDismiss for a choice.
 */
package com.mm.android.direct.cctv.push;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.mm.android.direct.HonViewTouch.R;

import java.util.ArrayList;

/**
 * A drop-down list of alarm types. Choosing one tells the listener and closes the list; the
 * listener is told of every close.
 */
public class AlarmTypePopup extends PopupWindow {

    /**
     * May be null, because both callbacks check it. It can be set after construction, since the
     * callbacks read the field only when they fire.
     */
    private OnAlarmTypeSelectListener listener;

    public AlarmTypePopup(Context context, final ArrayList<AlarmTypeItem> items, int width, int height) {
        super(width, height);
        // Names are copied in list order, so a row's position indexes items directly.
        ArrayList<String> names = new ArrayList<String>();
        for (AlarmTypeItem item : items) {
            names.add(item.getName());
        }
        ListView list = new ListView(context);
        list.setBackgroundColor(context.getResources().getColor(R.color.colour_title_background_n));
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onClick(items.get(position));
                }
                dismiss();
            }
        });
        setContentView(list);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable is set so that touches outside the popup close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setOnAlarmTypeSelectListener(OnAlarmTypeSelectListener listener) {
        this.listener = listener;
    }

    public interface OnAlarmTypeSelectListener {
        void onDismiss();

        void onClick(AlarmTypeItem item);
    }
}
