/*
 * Switches the fragments of one container as a RadioGroup's buttons are checked. The group's
 * listener maps the checked child's index to a fragment index, and showTab does all switching in
 * one transaction. Fragments are added on first use and afterwards only hidden and shown, never
 * removed.
 */
package com.peltevo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Tabs of fragments over a RadioGroup: the i-th button of the group shows fragments.get(i) in the
 * container and hides the others. The first fragment is shown at once.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		// Tab 0 is shown before the listener is registered, so the first fragment appears without
		// waiting for a check.
		showTab(0);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Buttons must be direct children of the group, in the same order as fragments; checking
		// the third child shows fragments.get(2).
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				showTab(i);
				break;
			}
		}
	}

	private void showTab(int idx) {
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == idx) {
				// A fragment that has never been selected is never added, so its views are not
				// created until its first selection.
				if (!fragment.isAdded()) {
					ft.add(fragmentContentId, fragment);
				}
				ft.show(fragment);
			} else if (fragment.isAdded()) {
				ft.hide(fragment);
			}
		}
		// The tabs are built when a server answer arrives, which may come after the state is saved.
		ft.commitAllowingStateLoss();
	}
}
