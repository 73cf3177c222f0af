/*
 * Holds a folder ID and its current theme, both set once in the constructor and exposed only
 * through getters.
 */
package com.belrolia.model;

public class FolderModel {
	// ID cho folder
	private int mIDFolder;
	// theme hien tai
	private int mThemeCurrent;

	public FolderModel(int idFolder, int theme) {
		mIDFolder = idFolder;
		mThemeCurrent = theme;
	}

	public int getmIDFolder() {
		return mIDFolder;
	}

	public int getmThemeCurrent() {
		return mThemeCurrent;
	}

}
