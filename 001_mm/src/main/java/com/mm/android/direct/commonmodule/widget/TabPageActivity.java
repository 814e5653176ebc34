package com.mm.android.direct.commonmodule.widget;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen of tab pages. Each page is an activity started by its intent, as a child of this one,
 * and shown inside its container view. A page started once is kept: it is paused while another
 * tab shows and resumed when its tab comes back, and it ends with this screen.
 */
public class TabPageActivity extends Activity
{
  private final List<TabPageInfo> pages = new ArrayList<TabPageInfo>();
  private final Map<String, Activity> startedPages = new HashMap<String, Activity>();
  private final Instrumentation instrumentation = new Instrumentation();
  private Activity currentPage;
  private int currentTab = -1;
  private boolean resumed = false;

  public void addTab(TabPageInfo page, int containerId)
  {
    page.containerId = containerId;
    this.pages.add(page);
  }

  /**
   * Shows the first page. The layout gives the first tab's look, so onTabSelected is not called.
   */
  public void setupTabs()
  {
    if (!this.pages.isEmpty())
      showTab(0);
  }

  public void setCurrentTab(int index)
  {
    if (index < 0 || index >= this.pages.size() || index == this.currentTab)
      return;
    showTab(index);
    onTabSelected(index);
  }

  public int getCurrentTab()
  {
    return this.currentTab;
  }

  protected void onTabSelected(int index)
  {
  }

  private Activity startPage(TabPageInfo page)
  {
    Intent intent = page.getIntent();
    try
    {
      ActivityInfo info = getPackageManager().getActivityInfo(intent.getComponent(), 0);
      Activity activity = this.instrumentation.newActivity(getClassLoader().loadClass(intent.getComponent().getClassName()),
          this, null, getApplication(), intent, info, getTitle(), this, page.getTag(), null);
      this.instrumentation.callActivityOnCreate(activity, null);
      this.instrumentation.callActivityOnStart(activity);
      return activity;
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot start tab page " + page.getTag(), e);
    }
  }

  private void showTab(int index)
  {
    TabPageInfo page = this.pages.get(index);
    Activity activity = this.startedPages.get(page.getTag());
    if (activity == null)
    {
      activity = startPage(page);
      this.startedPages.put(page.getTag(), activity);
    }
    if (this.resumed && this.currentPage != null)
      this.instrumentation.callActivityOnPause(this.currentPage);
    ViewGroup container = (ViewGroup)findViewById(page.containerId);
    container.removeAllViews();
    container.addView(activity.getWindow().getDecorView(),
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    this.currentPage = activity;
    this.currentTab = index;
    if (this.resumed)
      this.instrumentation.callActivityOnResume(activity);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    this.resumed = true;
    if (this.currentPage != null)
      this.instrumentation.callActivityOnResume(this.currentPage);
  }

  @Override
  protected void onPause()
  {
    if (this.currentPage != null)
      this.instrumentation.callActivityOnPause(this.currentPage);
    this.resumed = false;
    super.onPause();
  }

  @Override
  protected void onDestroy()
  {
    for (Activity page : this.startedPages.values())
    {
      this.instrumentation.callActivityOnStop(page);
      this.instrumentation.callActivityOnDestroy(page);
    }
    this.startedPages.clear();
    super.onDestroy();
  }
}
