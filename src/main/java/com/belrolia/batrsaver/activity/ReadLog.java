/*
 * Loads the events from DbHelper once, for the types AppLog.getEventLog selects, and shows them
 * through a simple adapter with an empty view. Send writes the list to a file through AppLog and
 * shares the file's whole text. Any other button with this listener clears both the database log
 * and the list.
 */
package com.belrolia.batrsaver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.LogDetail;
import com.belrolia.batrsaver.util.AppLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Lists the logged events of the types AppLog selects, newest first, clears them, and sends them
 * on as a text file.
 */
public class ReadLog extends BaseActivity implements View.OnClickListener {
    private ArrayAdapter<LogDetail> mAdapter;
    /**
     * The same list backs the adapter, so mAdapter.clear empties it too, and a send after a clear
     * writes no events.
     */
    private ArrayList<LogDetail> mEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_log);
        ListView list = (ListView) findViewById(R.id.list_log);
        list.setEmptyView(findViewById(R.id.empty_log));
        mEvents = DbHelper.getInstance(this).getLogEvents(AppLog.getEventLog(this));
        mAdapter = new ArrayAdapter<LogDetail>(this, android.R.layout.simple_list_item_1, mEvents);
        list.setAdapter(mAdapter);
        findViewById(R.id.btn_clear_log).setOnClickListener(this);
        findViewById(R.id.btn_send_log).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send_log) {
            File file = AppLog.createFile(this, mEvents);
            Scanner text = null;
            try {
                // The \\A delimiter matches only at the start of input, so next() returns the
                // whole file as one token; an empty file has no token and sends an empty text.
                text = new Scanner(file).useDelimiter("\\A");
                Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_SUBJECT, file.getName())
                        .putExtra(Intent.EXTRA_TEXT, text.hasNext() ? text.next() : "");
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (text != null) {
                    text.close();
                }
            }
            return;
        }
        // Reached only by the clear button, the other button wired to this listener.
        DbHelper.getInstance(this).deleteLog();
        mAdapter.clear();
    }
}
