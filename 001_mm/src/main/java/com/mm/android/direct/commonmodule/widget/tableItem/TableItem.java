/*
 * Builds a settings row by inflating table_item into this frame and holding its icon, title and
 * arrow views, which the setters then change. The views are looked up once in the constructor, so
 * every setter assumes the layout provides those three ids.
 */
package com.mm.android.direct.commonmodule.widget.tableItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;

/**
 * A row of a settings table: an icon, a title and an arrow on the right.
 */
public class TableItem extends FrameLayout
{
  private ImageView arrow;
  private ImageView icon;
  private TextView title;

  public TableItem(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Passing true attaches the inflated layout to this frame, which makes its root child 0;
    // setContentBackgroundRes depends on that.
    LayoutInflater.from(context).inflate(R.layout.table_item, this, true);
    this.icon = ((ImageView)findViewById(R.id.table_item_icon));
    this.title = ((TextView)findViewById(R.id.table_item_title));
    this.arrow = ((ImageView)findViewById(R.id.device_arrow));
  }

  public void setIconBackgroundRes(int resId)
  {
    this.icon.setBackgroundResource(resId);
  }

  public void setIconVisibility(int visibility)
  {
    this.icon.setVisibility(visibility);
  }

  public void setTitleText(int resId)
  {
    this.title.setText(resId);
  }

  /**
   * A drawable or a colour for the row's background.
   */
  public void setContentBackgroundRes(int resId)
  {
    // Child 0 is the inflated layout root, so the background goes on that root and not on this
    // frame.
    getChildAt(0).setBackgroundResource(resId);
  }

  public void setArrowBackgroundRes(int resId)
  {
    this.arrow.setBackgroundResource(resId);
  }

  public ImageView getArrow()
  {
    return this.arrow;
  }
}
