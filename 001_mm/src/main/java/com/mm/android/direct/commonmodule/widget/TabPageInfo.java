package com.mm.android.direct.commonmodule.widget;

import android.content.Intent;

/**
 * One page of a TabPageActivity: the activity its intent starts, under a tag.
 */
public class TabPageInfo
{
  private final String tag;
  private final Intent intent;
  int containerId;

  public TabPageInfo(String tag, Intent intent)
  {
    this.tag = tag;
    this.intent = intent;
  }

  public String getTag()
  {
    return tag;
  }

  public Intent getIntent()
  {
    return intent;
  }
}
