/*
 * Edit screen for an external automation host's plugin setting, usable only by pro users; others
 * see a buy-pro screen whose buttons either open PremiumActivity or just close. For pro users,
 * onCreate scrubs the incoming intent and extras bundle, lists seven profiles with ids 0 to 6, and
 * preselects the id stored in the bundle. On finish, unless canceled, the selected id is saved as
 * a string in a result bundle together with a short display blurb and returned with RESULT_OK.
 */
package com.belrolia.batrsaver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.adapter.PluginListViewAdapter;
import com.belrolia.batrsaver.bundle.BundleScrubber;
import com.belrolia.batrsaver.bundle.PluginBundleManager;
import com.belrolia.batrsaver.model.Profile;

import java.util.ArrayList;
import java.util.Calendar;

public class MainPlugin extends AbstractPluginActivity implements AdapterView.OnItemClickListener {
    private ArrayList<Profile> mListProfile = new ArrayList<Profile>();
    private PluginListViewAdapter adapter;
    private ListView listView;
    /**
     * Default selection, kept when there is no valid stored bundle or the activity is restored
     * from saved state.
     */
    private int idProfileSelect = 1;


    /**
     * Profile id 6, the last of the seven listed, is treated as off: getMessageToPlugin shows the
     * app_disable text for it instead of a profile name.
     */
    public static boolean checkOFF(long id) {
        return (id == 6);
    }

    /**
     * @param context       Application context.
     * @param messageToSave The message entered by the user, which should be saved.
     * @return The blurb to display in Locale's "Edit Setting" screen.
     */
    static String generateBlurb(final Context context, final String messageToSave) {
        // Messages longer than the resource limit are cut to exactly that many characters; for
        // example, with a limit of 10, a 14-character message keeps its first 10.
        final int maxBlurbLength = context.getResources().getInteger(R.integer.twofortyfouram_locale_maximum_blurb_length);

        if (messageToSave.length() > maxBlurbLength) {
            return messageToSave.substring(0, maxBlurbLength);
        }

        return messageToSave;
    }

    private String getMessageToPlugin(long profile) {
        String message = "";
        if (checkOFF(profile)) {
            message = getString(R.string.app_disable);
        } else {
            message = getString(R.string.app_enable, Profile.getProfileName(MainPlugin.this, profile).toUpperCase());
        }
        return message;
    }

    protected void checkLicense() {
        if (BatterySaverApplication.isXDA(this)) {
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH); // 0-11 (january - december)
            // Calendar.MONTH is zero-based, so this compares the current year and month against a
            // fixed cutoff and shows dialog 1001 once the cutoff is passed.
            if (year > 2013 || (year == 2013 && month > 2)) {
                showDialog(1001);
            }
        } else if (BatterySaverApplication.isPro(this)) {

        }
    }

    @Override
    public void finish() {
        if (BatterySaverApplication.isPro(this)) {
            if (!isCanceled()) {
                // getCheck's value is also passed as a long below, so this string is a decimal
                // number and never empty. onCreate later parses it back with Integer.parseInt.
                String messageToSave = "" + adapter.getCheck();
                if (messageToSave.length() > 0) {
                    final Intent resultIntent = new Intent();
                    final Bundle resultBundle = PluginBundleManager.generateBundle(getApplicationContext(), messageToSave);
                    // onCreate reads the bundle back under this same key.
                    resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", resultBundle);

                    final String messageToDisplay = getMessageToPlugin(adapter.getCheck());
                    String blurb = generateBlurb(getApplicationContext(), messageToDisplay);
                    resultIntent.putExtra("com.twofortyfouram.locale.intent.extra.BLURB", blurb);

                    setResult(RESULT_OK, resultIntent);
                }
            }
        }
        // Runs that are canceled or not pro reach super.finish without a result, so no setting is
        // returned.
        super.finish();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();

        if (BatterySaverApplication.isPro(this)) {

            BundleScrubber.scrub(getIntent());
            final Bundle localeBundle = getIntent().getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
            BundleScrubber.scrub(localeBundle);

            setContentView(R.layout.activity_main_plugin);
            // If savedInstanceState is null we need to restore from the Intent
            if (null == savedInstanceState && PluginBundleManager.isBundleValid(localeBundle)) {
                // Only a fresh launch restores from the bundle; after recreation the field keeps
                // its default of 1.
                idProfileSelect = Integer.parseInt(localeBundle.getString(
                        "com.belrolia.batrsaver.extra.STRING_MESSAGE"));
            }

            for (int i = 0; i < 7; i++) {
                Profile profile = new Profile();
                profile.id = i;
                mListProfile.add(profile);
            }

            listView = (ListView) findViewById(R.id.list_view_plugin);
            adapter = new PluginListViewAdapter(MainPlugin.this, mListProfile);
            adapter.setCheck(idProfileSelect);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            checkLicense();
        } else {
            setContentView(R.layout.activity_buy_pro);
            findViewById(R.id.btBuyProWg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainPlugin.this, PremiumActivity.class);
                    startActivity(i);
                    finish();
                }
            });

            findViewById(R.id.btCancelWg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the tapped row's checkbox is set here; finish reads the selection from
        // adapter.getCheck().
        CheckBox box = (CheckBox) view.findViewById(R.id.checkbox_plugin);
        box.setChecked(true);
    }
}
