/*
 * Serves a fixed two pages from the supplied view list to the sign-up ViewPager. Each page's key
 * object is the View itself, which is why isViewFromObject compares by identity.
 */
package com.solnomex.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 注册页滑动viewpager适配器
 */
final class SignUpPagerAdapter extends PagerAdapter {
	final SignUpActivity activity;
	private List views;

	public SignUpPagerAdapter(SignUpActivity activity, List list) {
		this.activity = activity;
		views = list;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));
	}

	@Override
	public final int getCount() {
		// The count is fixed at 2, so the list needs at least two views, and any views past index
		// 1 are never shown.
		return 2;
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position), 0);
		return views.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
