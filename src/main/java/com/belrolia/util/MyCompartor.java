/*
 * Orders toggle actions by getLast_toogle, highest first, so 300 sorts before 100 and equal values
 * compare as 0.
 */
package com.belrolia.util;

import com.belrolia.model.SettingToggleAction;

import java.util.Comparator;

public class MyCompartor implements Comparator<SettingToggleAction> {

	@Override
	public int compare(SettingToggleAction action1, SettingToggleAction action2) {
			if (action1.getLast_toogle() > action2.getLast_toogle()) {
				return -1;
			} else
				return action1.getLast_toogle() == action2.getLast_toogle() ? 0 : 1;
	}	
}
