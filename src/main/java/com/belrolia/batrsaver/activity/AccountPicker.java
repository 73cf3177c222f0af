/*
 * Builds a list with a sync-all entry followed by every device account, then restores the radio
 * choice and ticks from the DeepSleep it was passed. On OK it returns the ticked rows and the key
 * of the checked radio button. Touching any row moves the radio to the custom choice.
 */
package com.belrolia.batrsaver.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.model.DeepSleep;
import com.belrolia.batrsaver.util.AccountUtil;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks what is synced when the phone wakes from deep sleep: nothing (key 1), the system's
 * auto-sync accounts (key 2) or the listed accounts ticked here (key 3). Takes the control under
 * "extra_select_control" and returns the accounts under the same name and the key under
 * "extra_select_key".
 */
public class AccountPicker extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String EXTRA_SELECT_CONTROL = "extra_select_control";
    public static final String EXTRA_SELECT_KEY = "extra_select_key";

    private RadioGroup mGroup;
    private ListView mList;
    /**
     * Row order of the list: index 0 is the sync-all entry, then AccountManager's accounts in its
     * order; indexes here match the ListView's checked positions.
     */
    private ArrayList<Account> mAccounts = new ArrayList<Account>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_picker);
        getSupportActionBar().setTitle(R.string.trigger_sync_);
        mGroup = (RadioGroup) findViewById(R.id.trigger_group);
        mList = (ListView) findViewById(R.id.list_accounts);

        mAccounts.add(AccountUtil.newSyncAllAccount(this));
        mAccounts.addAll(Arrays.asList(AccountManager.get(this).getAccounts()));
        mList.setAdapter(new AccountAdapter(this, mAccounts));
        mList.setOnItemClickListener(this);

        DeepSleep control = getIntent().getParcelableExtra(EXTRA_SELECT_CONTROL);
        // No control means key 1. Any key other than 2 or 3 also falls back to the none button, so
        // key 0 checks trigger_none.
        int key = control != null ? control.trigger_key : 1;
        mGroup.check(key == 3 ? R.id.trigger_custom : key == 2 ? R.id.trigger_default : R.id.trigger_none);
        // Ticks are restored by Account equality with the saved list. A saved account no longer on
        // the device has no row, so the next OK drops it.
        if (control != null && control.accounts != null) {
            for (int i = 0; i < mAccounts.size(); i++) {
                mList.setItemChecked(i, control.accounts.contains(mAccounts.get(i)));
            }
        }
        findViewById(R.id.btOK).setOnClickListener(this);
        findViewById(R.id.btCancel).setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ticking or unticking a row selects the custom choice, so the ticks are what gets
        // returned with key 3.
        mGroup.check(R.id.trigger_custom);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btOK) {
            int checked = mGroup.getCheckedRadioButtonId();
            // The reverse of onCreate's mapping; with no button checked the id is -1, which gives
            // key 1.
            int key = checked == R.id.trigger_custom ? 3 : checked == R.id.trigger_default ? 2 : 1;
            // Ticked rows are collected whatever the key, so key 1 or 2 can still come back with a
            // non-empty list.
            ArrayList<Account> selected = new ArrayList<Account>();
            for (int i = 0; i < mAccounts.size(); i++) {
                if (mList.isItemChecked(i)) {
                    selected.add(mAccounts.get(i));
                }
            }
            Intent data = new Intent();
            // The account list goes under the same extra name the control came in under.
            data.putParcelableArrayListExtra(EXTRA_SELECT_CONTROL, selected);
            data.putExtra(EXTRA_SELECT_KEY, key);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static class AccountAdapter extends ArrayAdapter<Account> {
        AccountAdapter(Context context, ArrayList<Account> accounts) {
            super(context, R.layout.item_account, accounts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The super call inflates item_account or reuses the row, and its root must be a
            // TextView for this cast.
            TextView view = (TextView) super.getView(position, convertView, parent);
            Account account = getItem(position);
            view.setText(account.name);
            // The account type's icon is drawn to the left of the name.
            view.setCompoundDrawablesWithIntrinsicBounds(AccountUtil.getAccountTypeIcon(getContext(), account.type), null, null, null);
            return view;
        }
    }
}
