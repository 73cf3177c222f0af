// Stand-in for the help-desk SDK (not served here): hides the article screen's progress view once it has faded out.
package com.ralrolor.mobihelp.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;

public class FadeOutListener extends AnimatorListenerAdapter {
	private final Activity activity;

	public FadeOutListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		((SolutionArticleActivity) activity).progressView.setVisibility(View.GONE);
	}
}
