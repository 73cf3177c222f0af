// Stand-in for the Play services ads SDK (not served here): AdSize; d.a = BANNER (320x50 dp).
package com.google.android.gms.ads;

public class d {
	public static final d a = new d(320, 50);

	final int width;
	final int height;

	d(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
