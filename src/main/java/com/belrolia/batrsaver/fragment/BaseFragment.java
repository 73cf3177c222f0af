/*
 * Base fragment that turns on options-menu participation and exposes its host as BaseActivity.
 */
package com.belrolia.batrsaver.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belrolia.batrsaver.activity.BaseActivity;

public class BaseFragment extends Fragment {
	
	protected BaseActivity getBaseActivity() {
		// This cast throws if the host activity is not a BaseActivity.
		return (BaseActivity) this.getActivity();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
	}
}
