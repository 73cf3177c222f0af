/*
 * Shows the user's tickets in a list backed by TicketListAdapter, and switches to a tappable empty
 * view when there are none. onCreate attaches the adapter and listeners and clears ticket
 * notifications. Every onResume restarts loader 1, and its TicketListLoader result reaches
 * showTickets through onLoadFinished. Tapping a row goes to openConversation, while the empty view
 * and the contact menu item open FeedbackActivity.
 */
package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.MobihelpStore;
import android.support.v7.MobihelpUtil;
import android.support.v7.TicketListAdapter;
import android.support.v7.TicketListLoader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrolor.mobihelp.R;

public class TicketListActivity extends AppCompatActivity implements
        LoaderManager.LoaderCallbacks {
    private TicketListAdapter ticketAdapter;
    private MobihelpStore helper;
    private ListView listView;
    private View emptyView;

    AdapterView.OnItemClickListener itemClickListener;
    View.OnClickListener emptyClickListener;

    /**
     * The listeners get a reference to this activity and call back into it.
     */
    public TicketListActivity() {
        itemClickListener = new TicketItemClickListener(this);
        emptyClickListener = new EmptyViewClickListener(this);
    }

    private void setListVisibility(int visibility) {
        // Does nothing when the layout has no list view. setEmptyVisibility does the same for the
        // empty view.
        if (getListView() != null) {
            getListView().setVisibility(visibility);
        }
    }

    /**
     * true shows the list and hides the empty view; false does the reverse.
     */
    private void setContentVisible(boolean visible) {
        if (visible) {
            setListVisibility(View.VISIBLE);
            setEmptyVisibility(View.GONE);
        } else {
            setListVisibility(View.GONE);
            setEmptyVisibility(View.VISIBLE);
        }
    }

    private void setEmptyVisibility(int visibility) {
        if (getEmptyView() != null) {
            getEmptyView().setVisibility(visibility);
        }
    }

    final void openFeedback() {
        startActivity(new Intent(this, FeedbackActivity.class));
    }

    protected ListView getListView() {
        if (listView == null) {
            listView = (ListView) findViewById(R.id.list);
        }
        return listView;
    }

    /**
     * The ticket id travels as a string. The extra keys "ticket_id", "ticket_desc" and
     * "tickt_time" must match the keys ConversationActivity reads, spelling included.
     */
    public void openConversation(long convActivityId, String msgPreview,String lastUpdatedTime) {
        Intent intent = new Intent(this, ConversationActivity.class);
        intent.putExtra("ticket_id", Long.toString(convActivityId));
        intent.putExtra("ticket_desc", msgPreview);
        intent.putExtra("tickt_time", lastUpdatedTime);
        startActivity(intent);

    }

    public void showTickets(Loader loader, Cursor cursor) {
        // A null cursor leaves the visibility as it was but is still swapped in. A cursor with 0
        // rows shows the empty view, and one with 5 rows shows the list.
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                setContentVisible(false);
            } else {
                setContentVisible(true);
            }
        }
        // The loader's user name is handed to the adapter before the cursor swap, so rows bind
        // with it.
        if (ticketAdapter != null && (ticketAdapter instanceof TicketListAdapter) && (loader instanceof TicketListLoader)) {
            ticketAdapter.setUserName(((TicketListLoader) loader).getUserName());
        }
        // swapCursor hands the adapter the new cursor, and the rows rebind from it.
        ticketAdapter.swapCursor(cursor);
    }

    protected View getEmptyView() {
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty);
        }
        return emptyView;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        helper = new MobihelpStore(this);
        // When an app upgrade is required, its page opens and this activity finishes.
        if (helper.isAppUpgradeRequired()) {
            MobihelpUtil.showAppUpgrade(this);
            // finish() does not end onCreate, so the layout and adapter below are still set up.
            finish();
        }
        setContentView(R.layout.mobihelp_activity_ticket_list);
        MobihelpUtil.setTitle(this, R.string.mobihelp_activity_title_tickets_list);
        MobihelpUtil.showUpButton(this);
        // The adapter starts with a null cursor and flags 0. Rows appear only after the loader
        // delivers its cursor.
        ticketAdapter = new TicketListAdapter(this, null, 0, null);
        if (getListView() != null) {
            getListView().setAdapter(ticketAdapter);
            getListView().setOnItemClickListener(itemClickListener);
        }
        if (getEmptyView() != null) {
            // The empty view stays hidden until a result shows the list is empty, so it does not
            // flash before loading.
            getEmptyView().setVisibility(View.GONE);
            getEmptyView().setOnClickListener(emptyClickListener);
        }
        MobihelpUtil.clearTicketNotifications(getApplicationContext());
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, because this activity has a single loader.
        return (new TicketListLoader(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mobihelp_ticket_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        showTickets(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (ticketAdapter != null) {
            // Swapping in null makes the adapter drop its reference to the reset loader's cursor.
            ticketAdapter.swapCursor(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuitem) {
        // Home and contact-us count as handled. Any other item returns whatever the superclass
        // reports.
        boolean handled = true;
        if (menuitem.getItemId() != android.R.id.home) {
            if (menuitem.getItemId() == R.id.mobihelp_menu_item_contact_us) {
                openFeedback();
            } else {
                handled = super.onOptionsItemSelected(menuitem);
            }
        } else {
            if (NavUtils.getParentActivityName(this) == null) {
                super.onBackPressed();
            } else {
                NavUtils.navigateUpFromSameTask(this);
            }
        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // restartLoader runs on every resume, so the list reloads each time the activity returns
        // to the foreground, for example after a conversation.
        getSupportLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
