/*
 * Pairs display text with an integer id; toString returns the text so list adapters show it.
 */
package com.belrolia.batrsaver.model;

public class SpinnerItem {
	private final String mText;
	private final int mId;

	public SpinnerItem(String text, int id) {
		mText = text;
		mId = id;
	}

	public int getItemId() {
		return mId;
	}

	public String getItemString() {
		return mText;
	}

	@Override
	public String toString() {
		return getItemString();
	}
}
