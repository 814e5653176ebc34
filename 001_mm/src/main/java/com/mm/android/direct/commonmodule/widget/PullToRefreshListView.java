package com.mm.android.direct.commonmodule.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list the device and message screens show their rows in.
 */
public class PullToRefreshListView extends ListView
{
  public PullToRefreshListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
