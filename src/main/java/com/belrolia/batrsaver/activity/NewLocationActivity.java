/*
 * Builds a three-tab pager screen for a new location, with info, cells and recent tabs.
 * getListFragment creates the three fragments, PagerAdapter serves them by position with
 * upper-cased titles from CONTENT, and a TabPageIndicator draws the tabs. onCreate wires the
 * pager, adapter and indicator in that order. It then installs its own page listener, which
 * forwards each selection to the indicator and tells the info tab to hide the keyboard.
 * info_fragment is shared by getListFragment, the adapter's instantiateItem and that listener, so
 * the listener reaches whichever info instance is on screen.
 */
package com.belrolia.batrsaver.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.fragment.CellsFragment_NewLocation;
import com.belrolia.batrsaver.fragment.InfoFragment_NewLocation;
import com.belrolia.batrsaver.fragment.RecentFragment_NewLocation;
import com.mivavan.util.LocaleUtil;
import com.viewpagerindicator.TabPageIndicator;

public class NewLocationActivity extends BaseActivity {

    /**
     * Tab titles by position, in the same order as the fragments in getListFragment. getPageTitle
     * indexes it modulo its length of three, so position 3 would show "INFO" again.
     */
    private static final String[] CONTENT = new String[] {"Info",
            "Cells", "Recent"};

    /**
     * The info tab the pager shows: the new instance, or the one the fragment manager restored.
     * The page listener reaches the info tab through it.
     */
    private InfoFragment_NewLocation info_fragment;

    ViewPager mPager;
    TabPageIndicator mIndicator;

    public NewLocationActivity() {
        super();
    }

    /**
     * Creates fresh fragment instances by reflection and stores the info one in info_fragment
     * before returning the array. If either reflective call throws, the stack trace is printed and
     * null is returned.
     */
    public android.support.v4.app.Fragment[] getListFragment() {

        android.support.v4.app.Fragment[] lis = null;
        try {
            info_fragment = InfoFragment_NewLocation.class.newInstance();
            lis = new Fragment[] {info_fragment,
                    CellsFragment_NewLocation.class.newInstance(),
                    RecentFragment_NewLocation.class.newInstance() };
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return lis;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtil.setLocale(this);
        setContentView(R.layout.activity_newlocation);

        // The adapter is set before the indicator is attached, because the indicator builds its
        // tabs from the pager's adapter.
        mPager = (ViewPager) findViewById(R.id.main_content_NewLocation);
        PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), getListFragment());
        mPager.setAdapter(mPagerAdapter);
        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);

        // ViewPager keeps a single listener set this way, so this replaces the one the indicator
        // registered in setViewPager. That is why it forwards onPageSelected to the indicator
        // itself, to keep the highlighted tab in step with the page.
        mPager.setOnPageChangeListener(new AbsPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mIndicator.onPageSelected(position);
                // Runs on every page change, whichever tab is selected. info_fragment is first set
                // in getListFragment and may be replaced later in instantiateItem.
                info_fragment.onHideKeyBoard();
            }
        });

        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * FragmentPagerAdapter keeps each fragment in the fragment manager after it is first created.
     * It calls getItem only for a position the manager has no fragment for, so the array supplies
     * only first instances.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        android.support.v4.app.Fragment[] listFragment;

        public PagerAdapter(android.support.v4.app.FragmentManager fm, android.support.v4.app.Fragment[] fragments) {
            super(fm);
            listFragment = fragments;
        }

        @Override
        public int getCount() {
            return listFragment.length;
        }

        @Override
        public Fragment getItem(int position) {
            return listFragment[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a restore the manager's own fragment is shown, not the one from getItem.
            Object fragment = super.instantiateItem(container, position);
            if (fragment instanceof InfoFragment_NewLocation) {
                info_fragment = (InfoFragment_NewLocation) fragment;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length].toUpperCase();
        }
    }

    /**
     * convenience abstract class implementing {@link ViewPager.OnPageChangeListener} methods.
     * <p/>
     * Clients should extend this class and override only the methods necessary.
     */
    abstract static class AbsPageChangeListener implements ViewPager.OnPageChangeListener {
        public void onPageSelected(int position) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
