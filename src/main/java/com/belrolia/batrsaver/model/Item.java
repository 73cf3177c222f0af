package com.belrolia.batrsaver.model;

/** A labelled icon in a choice list; the adapter shows toString() as the label. */
public class Item {
	public final String text;
	public final int icon;

	public Item(String text, int icon) {
		this.text = text;
		this.icon = icon;
	}

	@Override
	public String toString() {
		// ArrayAdapter rows display this value as the label.
		return text;
	}
}
