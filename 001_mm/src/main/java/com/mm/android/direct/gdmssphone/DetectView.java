package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.direct.cctv.remoteconfig.model.TimeSlot;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws a weekly detection schedule: one row per day, its name on the left and a 24-hour bar on
 * the right in which each period given is filled.
 */
public class DetectView extends View
{
    private static final float SECONDS_PER_DAY = 24 * 3600;
    
    private LinkedHashMap<String, List<TimeSlot>> times;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint barPaint = new Paint();
    private Paint slotPaint = new Paint();
    
    public DetectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        textPaint.setColor(Color.rgb(0x33, 0x33, 0x33));
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        barPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        slotPaint.setColor(Color.rgb(0x2E, 0x9E, 0x44));
    }
    
    /**
     * The keys are the day names in display order, each with the periods to fill on its row.
     */
    public void setTimes(LinkedHashMap<String, List<TimeSlot>> times)
    {
        this.times = times;
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (times == null || times.isEmpty())
        {
            return;
        }
        // The day names take the first eighth of the width, the bars the rest.
        float labelWidth = getWidth() / 8f;
        float barWidth = getWidth() - labelWidth;
        float rowHeight = getHeight() / (float) times.size();
        
        int row = 0;
        for (Map.Entry<String, List<TimeSlot>> day : times.entrySet())
        {
            float top = row * rowHeight + rowHeight / 4;
            float bottom = row * rowHeight + rowHeight * 3 / 4;
            canvas.drawText(day.getKey(), 0, (top + bottom + textPaint.getTextSize()) / 2, textPaint);
            canvas.drawRect(labelWidth, top, getWidth(), bottom, barPaint);
            for (TimeSlot slot : day.getValue())
            {
                // The end second is part of the period, so "08:00:00-17:59:59" fills up to 18:00.
                float left = labelWidth + barWidth * slot.getStart().toSeconds() / SECONDS_PER_DAY;
                float right = labelWidth + barWidth * (slot.getEnd().toSeconds() + 1) / SECONDS_PER_DAY;
                canvas.drawRect(left, top, right, bottom, slotPaint);
            }
            row++;
        }
    }
}
