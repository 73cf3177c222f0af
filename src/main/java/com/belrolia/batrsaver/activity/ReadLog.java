package com.belrolia.batrsaver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.LogDetail;
import com.belrolia.batrsaver.util.AppLog;

/**
 * Lists the logged events of the types AppLog selects, newest first, and clears them.
 */
public class ReadLog extends BaseActivity implements View.OnClickListener {
    private ArrayAdapter<LogDetail> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_log);
        ListView list = (ListView) findViewById(R.id.list_log);
        list.setEmptyView(findViewById(R.id.empty_log));
        mAdapter = new ArrayAdapter<LogDetail>(this, android.R.layout.simple_list_item_1,
                DbHelper.getInstance(this).getLogEvents(AppLog.getEventLog(this)));
        list.setAdapter(mAdapter);
        findViewById(R.id.btn_clear_log).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DbHelper.getInstance(this).deleteLog();
        mAdapter.clear();
    }
}
