// Stand-in for the help-desk SDK (not served here): one ticket's conversation (extras ticket_id, ticket_desc, tickt_time).
// The replies live on the help-desk server, which is not here: it shows the ticket as stored.
package com.ralrolor.mobihelp.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class ConversationActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("ticket_desc") + "\n" + getIntent().getStringExtra("tickt_time"));
		setContentView(text);
	}
}
