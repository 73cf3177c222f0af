package com.belrolia.batrsaver.activity;

import android.view.Menu;
import android.view.MenuItem;

import com.belrolia.batrsaver.R;

/**
 * Base of a Locale-style plug-in edit screen: leaving it (Back or "OK") saves the setting, the
 * "Cancel" menu item leaves without saving.
 */
public abstract class AbstractPluginActivity extends BaseActivity {
    /**
     * Only the Cancel item sets this. Back and the save item leave it false.
     */
    private boolean mIsCancelled = false;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_plugin, menu);
        // Returns the superclass result, so its menu handling is kept.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_plugin_cancel) {
            // Set before finish() so that anything run while finishing already sees the cancel.
            mIsCancelled = true;
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_plugin_save) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * @return true if the user left with "Cancel", so no setting is returned to the host.
     */
    protected boolean isCanceled() {
        return mIsCancelled;
    }
}
