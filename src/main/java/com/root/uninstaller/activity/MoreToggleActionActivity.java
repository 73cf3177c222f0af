/*
 * Loads every action of the folder named by the extra_parent extra (2 when absent), removes those
 * MyUtil.getListToggle already shows, and lists the rest with their own labels and icons. A tap
 * records the action through updateLastToggleAction and starts HelperActivity with the action's id
 * as the intent action. It then refreshes the widget and notification and closes.
 */
package com.root.uninstaller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.db.DbAction;
import com.belrolia.librarywidget.R;
import com.belrolia.model.SettingToggleAction;
import com.belrolia.util.MyUtil;
import com.belrolia.widget.ToggleActionWidget;

import java.util.List;

/**
 * Lists the folder's actions that are not on the bar; a tap runs one through HelperActivity and
 * marks it last toggled, so it joins the bar.
 */
public class MoreToggleActionActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_toggle_action);
		int folder = getIntent().getIntExtra("extra_parent", 2);
		final DbAction db = DbAction.getInstance(this);
		final List<SettingToggleAction> actions = db.getAllSettingActionByFolderId(this, folder);
		for (SettingToggleAction shown : MyUtil.getListToggle(folder, this)) {
			// Walks backwards so a removal does not shift entries still to be checked; every match
			// is removed, duplicates included.
			for (int i = actions.size() - 1; i >= 0; i--) {
				if (actions.get(i).getIdAction() == shown.getIdAction()) {
					actions.remove(i);
				}
			}
		}
		ListView list = (ListView) findViewById(R.id.lv_more_action);
		list.setAdapter(new ArrayAdapter<SettingToggleAction>(this, android.R.layout.simple_list_item_1, actions) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The simple_list_item_1 row is a TextView, so the base view is reused and only
				// its text and left icon are replaced from the action.
				TextView view = (TextView) super.getView(position, convertView, parent);
				SettingToggleAction action = getItem(position);
				view.setText(action.getLabel(getContext()));
				view.setCompoundDrawablesWithIntrinsicBounds(action.getIcon(getContext()), 0, 0, 0);
				return view;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the same filtered list the adapter was built on, so it maps
				// straight back to the tapped action.
				SettingToggleAction action = actions.get(position);
				db.updateLastToggleAction(action);
				startActivity(new Intent(MoreToggleActionActivity.this, HelperActivity.class)
						.setAction(String.valueOf(action.getIdAction())));
				ToggleActionWidget.updateWidgetInfo(MoreToggleActionActivity.this);
				MyUtil.updateNotification(MoreToggleActionActivity.this);
				finish();
			}
		});
	}
}
