// Stand-in for the help-desk SDK (not served here): the contact-us form. Its messages go to the help-desk server, which
// is not here: the screen only says so.
package com.ralrolor.mobihelp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class FeedbackActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(com.ralrolor.mobihelp.R.string.mobihelp_message_no_server);
		setContentView(text);
	}
}
