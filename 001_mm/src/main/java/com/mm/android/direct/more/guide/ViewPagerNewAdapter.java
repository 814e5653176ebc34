/*
 * Serves one guide page per image id, each inflated from the same item layout. Views are cached by
 * position, so a page revisited after destroyItem reuses its view, gets its image set again and is
 * added back to the pager.
 */
package com.mm.android.direct.more.guide;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.direct.HonViewTouch.R;

import java.util.HashMap;

public class ViewPagerNewAdapter extends PagerAdapter {

	private int[] imageIds;

	/**
	 * One view per position, kept for the adapter's whole life; destroyItem removes a view from
	 * the pager but leaves it in this map.
	 */
	private HashMap<Integer, View> viewCache;

	private LayoutInflater inflater;

	private Activity activity;

	public ViewPagerNewAdapter(int[] imageIds, Activity activity) {
		this.imageIds = imageIds;
		this.activity = activity;

		viewCache = new HashMap<Integer, View>();

		inflater = LayoutInflater.from(activity);

	}

	/**
	 * Removes the cached view for this position; the view passed in as the object is not used.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {

		((ViewPager) container).removeView(viewCache.get(position));
	}

	@Override
	public int getCount() {
		// A null array gives zero pages.
		return imageIds == null ? 0 : imageIds.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {

		View view = viewCache.get(position);

		// Only the first visit to a position inflates a view.
		if (view == null) {

			view = inflater.inflate(R.layout.guide_new_item, null);
			viewCache.put(position, view);

		}

		ImageView imageView = (ImageView) view.findViewById(R.id.guide);

		// Set again on each visit, including for cached views.
		imageView.setImageResource(imageIds[position]);

		((ViewPager) container).addView(view, 0);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {

		// instantiateItem returns the view itself as its key, so identity is enough to match them.
		return view == object;
	}
}
