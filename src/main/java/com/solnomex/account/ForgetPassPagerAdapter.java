/*
 * Serves a fixed two pages from the supplied view list to the forgot-password ViewPager. Each
 * page's key object is the View itself, which is why isViewFromObject compares by identity.
 */
package com.solnomex.account;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 忘记密码页滑动viewpager适配器
 */
final class ForgetPassPagerAdapter extends PagerAdapter {
	final ForgetPassActivity activity;
	private List views;

	public ForgetPassPagerAdapter(ForgetPassActivity forgetpassactivity,
			List list) {
		activity = forgetpassactivity;
		views = list;
	}

	@Override
	public final void destroyItem(ViewGroup viewgroup, int i, Object obj) {
		viewgroup.removeView((View) views.get(i));
	}

	@Override
	public final int getCount() {
		// The count is fixed at 2, so the list needs at least two views, and views past index 1
		// are never shown.
		return 2;
	}

	@Override
	public final Object instantiateItem(ViewGroup viewgroup, int i) {
		viewgroup.addView((View) views.get(i), 0);
		return views.get(i);
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
