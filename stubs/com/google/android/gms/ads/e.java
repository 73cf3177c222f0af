// Stand-in for the Play services ads SDK (not served here): AdView. It shows a plain placeholder
// of the ad size; loading reports "no fill" to the listener, as there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class e extends FrameLayout {
	private d size = d.a;
	private a listener;

	public e(Context context) {
		super(context);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdSize(d size) {
		this.size = size;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(a listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (size.width * density), widthMeasureSpec),
				resolveSize((int) (size.height * density), heightMeasureSpec));
	}

	/** loadAd */
	public void a(c request) {
		if (listener != null) {
			listener.onAdFailedToLoad(c.ERROR_CODE_NO_FILL);
		}
	}

	/** resume */
	public void a() {
	}

	/** pause */
	public void b() {
	}

	/** destroy */
	public void c() {
		listener = null;
	}
}
