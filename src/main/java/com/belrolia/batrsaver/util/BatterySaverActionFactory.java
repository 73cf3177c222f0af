/*
 * Extends the shared action factory with two app-specific types. Type 100 builds a BatteryAction,
 * type 101 a ProfileAction, and every other type is passed to the parent's create.
 */
package com.belrolia.batrsaver.util;

import com.belrolia.batrsaver.model.BatteryAction;
import com.belrolia.batrsaver.model.ProfileAction;
import com.belrolia.model.SettingToggleAction;
import com.belrolia.model.SharedActionFactory;

public class BatterySaverActionFactory extends SharedActionFactory implements
		CONST {

	@Override
	public SettingToggleAction create(int type) {
		SettingToggleAction action = null;

		switch (type) {
		case 100:
			action = new BatteryAction();
			break;
		case 101:
			action = new ProfileAction();
			break;
		default:
			action = super.create(type);
			break;
		}
		return action;
	}

	
}
