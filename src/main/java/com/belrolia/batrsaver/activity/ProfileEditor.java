/*
 * Loads a profile by the "id" intent extra and shows one DeepSleepFragment page per key in its
 * controls map. Pages for key 1 are titled weekday, all others weekend. The
 * FragmentStatePagerAdapter keeps the fragments in frags and swaps in restored instances in
 * instantiateItem, so getItem returns the fragment on screen. On each selection the pager's
 * listener calls the indicator, which forwards to the adapter's onPageSelected to update the date
 * view. The listener then sets the tip flag and updates the views. If no profile matches, the
 * pager gets no adapter and the title stays unchanged.
 */
package com.belrolia.batrsaver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.mivavan.about.transformer.DepthPageTransformer;
import com.belrolia.batrsaver.BatterySaverApplication;
import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.fragment.DeepSleepFragment;
import com.belrolia.batrsaver.model.Control;
import com.belrolia.batrsaver.model.Profile;
import com.belrolia.batrsaver.util.Config;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Set;

public class ProfileEditor extends BaseActivity {

    private DbHelper mDb;
    private long mId;
    private PagerAdapter mAdapter;
    private Profile mProfile;

    private ViewPager mPager;
    private TabPageIndicator titleIndicator;

    /**
     * Filled in the same loop as the fragment list, so title i belongs to page i.
     */
    ArrayList<String> mTitles = new ArrayList<>();

    /**
     * Neither control nor mId is used. The fragment gets the profile's type as "id" and a weekday
     * flag that is true only for key 1.
     */
    private Fragment makeFragment(int type, Control control) {
        Fragment f = new DeepSleepFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", mProfile.type);
        bundle.putBoolean("weekday", type == 1);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_editor);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setPageTransformer(true, new DepthPageTransformer());

        mDb = DbHelper.getInstance(this);

        // Defaults to -1 when the intent carries no "id" extra.
        mId = getIntent().getLongExtra("id", -1);

        mProfile = mDb.getProfileById(mId);

        if (mProfile != null) {

            getSupportActionBar().setTitle(getString(R.string.profile) + ": " + mProfile.getName(getApplicationContext()));
            ArrayList<Fragment> frags = new ArrayList<>();

            // Page order follows the key set's iteration order. Integer keys are unboxed for the
            // comparison with 1.
            Set<Integer> keys = mProfile.controls.keySet();
            for (Integer value : keys) {
                frags.add(makeFragment(value, mProfile.controls.get(value)));
                if (value == 1) {
                    mTitles.add(getString(R.string.deep_sleep_weekday).toUpperCase());
                } else {
                    mTitles.add(getString(R.string.deep_sleep_weekend).toUpperCase());
                }
            }

            mAdapter = new PagerAdapter(getSupportFragmentManager(), frags);
            mPager.setAdapter(mAdapter);

            titleIndicator = (TabPageIndicator) findViewById(R.id.indicator);
            titleIndicator.setViewPager(mPager);
            titleIndicator.setOnPageChangeListener(mAdapter);
            // A single page needs no tab strip, so the indicator is hidden.
            if (mTitles.size() <= 1) {
                titleIndicator.setVisibility(View.GONE);
            }
            // Replaces the listener the indicator put on the pager, so selections must be
            // forwarded by hand. On selecting page 1, titleIndicator.onPageSelected runs first and
            // calls the adapter's updateViewDate. setTipFlag and updateViews then run on the same
            // fragment.
            mPager.setOnPageChangeListener(new NewLocationActivity.AbsPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    super.onPageSelected(position);
                    titleIndicator.onPageSelected(position);
                    // getItem returns the instance the pager shows, the restored one after a
                    // restore.
                    Fragment f = mAdapter.getItem(position);
                    if (f instanceof DeepSleepFragment) {
                        ((DeepSleepFragment) f).setTipFlag();
                        ((DeepSleepFragment) f).updateViews();
                    }
                }
            });

            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The tip icon reflects the stored expand flag when the menu is built. Pro status decides
        // whether the upgrade item or the other-apps item is shown.
        Config config = Config.get(this);
        getMenuInflater().inflate(R.menu.menu_deepsleep, menu);
        MenuItem itemExpand = menu.findItem(R.id.menu_expand_tip);
        if (config.getFlagExpandTipDeepSleep()) {
            itemExpand.setIcon(getResources().getDrawable(R.drawable.ic_close_tip));
        } else {
            itemExpand.setIcon(getResources().getDrawable(R.drawable.ic_expand_tip));
        }
        boolean pro = BatterySaverApplication.isPro(this);
        menu.findItem(R.id.menu_upgrate).setVisible(!pro);
        menu.findItem(R.id.menu_other_app).setVisible(pro);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Also acts as the indicator's page listener, so selections reach it through
     * titleIndicator.onPageSelected.
     */
    class PagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        ArrayList<Fragment> frags;

        public PagerAdapter(FragmentManager fm, ArrayList<Fragment> frag) {
            super(fm);
            frags = frag;
        }

        @Override
        public int getCount() {
            return frags.size();
        }

        @Override
        public Fragment getItem(int index) {
            return frags.get(index);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the adapter shows the fragment it restored; frags then holds that one.
            frags.set(position, (Fragment) super.instantiateItem(container, position));
            return frags.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the activity's mTitles, whose indexes match frags.
            return mTitles.get(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int index) {
            // mAdapter is this same adapter, so f is the fragment instantiateItem stored for that
            // position.
            Fragment f = mAdapter.getItem(index);
            if (f instanceof DeepSleepFragment) {
                ((DeepSleepFragment) f).updateViewDate();
            }
        }
    }
}
