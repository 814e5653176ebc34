/*
 * Hosts two pages in one view pager, the device list and the DDNS manager, and switches between
 * them with two header buttons. initTabPages registers the pages in order, so index 0 is the
 * device list and index 1 is DDNS. The buttons call setCurrentTab with those indices.
 * onTabSelected then restyles both buttons so that the pressed background follows the selected
 * page.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.direct.HonViewTouch.R;
import com.mm.android.direct.cctv.devicemanager.DDNSManagerActivity;
import com.mm.android.direct.cctv.devicemanager.DeviceManagerFragment;
import com.mm.android.direct.commonmodule.utils.CommonUtils2;
import com.mm.android.direct.commonmodule.widget.TabPageActivity;
import com.mm.android.direct.commonmodule.widget.TabPageInfo;

public class DeviceTabActivity
  extends TabPageActivity
{
  private TextView addButton;
  private TextView ddnsButton;
  
  private void initTabButtons()
  {
    this.addButton = ((TextView)findViewById(R.id.device_add));
    this.addButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Index 0 is the first page added in initTabPages.
        setCurrentTab(0);
      }
    });
    this.ddnsButton = ((TextView)findViewById(R.id.device_ddns));
    this.ddnsButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        setCurrentTab(1);
      }
    });
  }
  
  private void initTabPages()
  {
    // Each page is built from an intent with SINGLE_TOP set, and both go into the same pager
    // container.
    Intent intent = new Intent(this, DeviceManagerFragment.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    addTab(new TabPageInfo("deviceAdded", intent), R.id.viewpager);
    intent = new Intent(this, DDNSManagerActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    addTab(new TabPageInfo("deviceDDNS", intent), R.id.viewpager);
    // Runs once both pages are added, so the tab host sees the full set.
    setupTabs();
  }
  
  /**
   * Gives the selected side the pressed background and the other side the normal one; other
   * indices change nothing.
   */
  private void updateTabButtons(int tab)
  {
    switch (tab)
    {
    case 0: 
      this.addButton.setBackgroundResource(R.drawable.tab_left_pressed);
      this.ddnsButton.setBackgroundResource(R.drawable.tab_right_normal);
      break;
    case 1: 
      this.addButton.setBackgroundResource(R.drawable.tab_left_normal);
      this.ddnsButton.setBackgroundResource(R.drawable.tab_right_pressed);
      break;
    default: 
      break;
    }
  }
  
  @Override
  protected void onTabSelected(int index)
  {
    super.onTabSelected(index);
    updateTabButtons(index);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Window setup runs before the base onCreate and the layout.
    CommonUtils2.initActivityWindow(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.device_tab);
    // Pages are created before the header buttons are wired.
    initTabPages();
    initTabButtons();
  }
}
