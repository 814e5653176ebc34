/*
 * Serves a fixed list of views as ViewPager pages, adding and removing each view itself and using
 * the view as its own page key.
 */
package com.mm.android.direct.more.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * One page per view of the list it is given.
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> pageViews;

	public ViewPagerAdapter(List<View> pageViews, Activity activity) {
		this.pageViews = pageViews;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return pageViews == null ? 0 : pageViews.size();
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = pageViews.get(position);
		((ViewPager) container).addView(view, 0);
		// The view is returned as the page key, so isViewFromObject needs only an identity check.
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
