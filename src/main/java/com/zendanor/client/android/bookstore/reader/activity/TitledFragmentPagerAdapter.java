/*
 * Pager adapter over a caller-supplied list of fragments and a parallel title array; position i
 * uses fragment i and title i.
 */
package com.zendanor.client.android.bookstore.reader.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class TitledFragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;
	private String[] titles;

	public TitledFragmentPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
		super(fm);	
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int i) {

		return fragments.get(i);

	}

	@Override
	public int getCount() {

		return fragments.size();

	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The titles array needs at least as many entries as the fragment list, or this index
		// throws.
		return titles[position];
	}

}
