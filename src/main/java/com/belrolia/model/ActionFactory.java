/*
 * Declares how an integer type code is turned into a SettingToggleAction.
 */
package com.belrolia.model;

public interface ActionFactory {
    public SettingToggleAction create(int type);
}
