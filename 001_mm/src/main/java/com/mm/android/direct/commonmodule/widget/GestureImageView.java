/*
 * Shows a bitmap that a pinch scales between 1x and 4x through the view's scale properties, while
 * plain taps pass on to the click listener.
 */
package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * A picture that two fingers zoom (1x to 4x) and a tap reports to its listener.
 */
public class GestureImageView extends ImageView
{
  private final ScaleGestureDetector scaleDetector;
  /**
   * The zoom factor is kept across pinches, so each pinch scales on from where the last one ended.
   */
  private float scale = 1f;

  public GestureImageView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
    {
      @Override
      public boolean onScale(ScaleGestureDetector detector)
      {
        // Each step multiplies by the detector's factor and then clamps; at 3.5, a factor of 1.5
        // gives 5.25, which is held at 4.
        scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
        setScaleX(scale);
        setScaleY(scale);
        return true;
      }
    });
  }

  public void setBitmap(Bitmap bitmap)
  {
    setImageBitmap(bitmap);
  }

  public void setOnGestureClickListener(final OnGestureClickListener listener)
  {
    setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        listener.onClick(v);
      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    scaleDetector.onTouchEvent(event);
    // While a pinch runs the event is consumed, so lifting the fingers after a zoom does not also
    // fire a click.
    return scaleDetector.isInProgress() || super.onTouchEvent(event);
  }

  public interface OnGestureClickListener
  {
    void onClick(View v);
  }
}
