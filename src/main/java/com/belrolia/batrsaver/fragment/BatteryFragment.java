/*
 * Shows the battery level as a percentage, a progress bar tinted by how full it is, an estimated
 * charge or discharge time, a two-page pager with charge history and charge stage, and a one-row
 * grid of toggle actions. The views are set up in onCreateView, which then registers one receiver
 * for battery, power and toggle broadcasts. Battery broadcasts update the level views. Power
 * broadcasts record times in Config, switch the pager page and call notifyDataSetChanged, which
 * rebuilds both pages from Config and the shared level and connectPower fields. initView must run
 * before setupReceiver because each toggle adds its own broadcast actions to the filter.
 */
package com.belrolia.batrsaver.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff.Mode;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.ChargeDetailStatusActivity;
import com.belrolia.batrsaver.activity.ChargeHistoryActivity;
import com.belrolia.batrsaver.activity.OptimizeActivity;
import com.belrolia.batrsaver.model.AutoSyncAction;
import com.belrolia.batrsaver.model.BluetoothAction;
import com.belrolia.batrsaver.model.GpsAction;
import com.belrolia.batrsaver.model.MobileDataAction;
import com.belrolia.batrsaver.model.ScreenTimeOffAction;
import com.belrolia.batrsaver.model.ToggleAction;
import com.belrolia.batrsaver.model.WiFiAction;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.MyUtil;
import com.belrolia.batrsaver.util.Util;

import java.util.ArrayList;

public class BatteryFragment extends BaseFragment implements OnClickListener, OnItemClickListener {

    /**
     * One receiver serves every registered action. Battery and power intents drive the level, time
     * and pager views, and the Bluetooth, Wi-Fi and background-data intents only redraw the toggle
     * grid.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {

        // Last charge stage passed to mAdapter. It starts at 0, so the first charging broadcast
        // notifies the pager only if the current stage differs from 0.
        private int statusChargeOld;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                BatteryInfo info = extract(intent);
                StringBuffer sb = new StringBuffer();
                // Converts the raw reading to a whole percent with integer division, so it
                // truncates: level 67 on scale 200 gives 6700/200 = 33, and level 3 on scale 5
                // gives 60.
                level = (info.level * 100) / info.scale;
                updateViewProgressBar(level);
                sb.append(level).append("%");
                mLevel.setText(sb.toString());
                mProgressLevel.setMax(info.scale);
                mProgressLevel.setProgress(info.level);
                // Only a charging status picks the time-to-full text; full, discharging and
                // unknown statuses all show the time-left text.
                if (info.status == BatteryManager.BATTERY_STATUS_CHARGING && info.status != BatteryManager.BATTERY_STATUS_FULL) {
                    updateViewBatteryCharging(level);
                    // Notifies the pager only when the stage changes, so both pages are not
                    // rebuilt on every battery broadcast while charging.
                    if (statusChargeOld != Util.getStatusCharge(level)) {
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        statusChargeOld = Util.getStatusCharge(level);
                    }
                } else {
                    updateViewBatteryRemaining(level);
                }
            } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
                connectPower = true;
                // These timestamps are what bindHistoryPage later shows as the last charge and
                // last discharge.
                mConf.setTimePowerConnected(MyUtil.getCurrentTime());
                updateViewPowerConnected();
            } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                connectPower = false;
                mConf.setTimePowerDisconnected(MyUtil.getCurrentTime());
                updateViewPowerConnected();
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Defaults to -1 when the extra is missing. Transitional states such as turning on
                // fall through the switch, so only the settled ON and OFF states redraw the grid.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                case BluetoothAdapter.STATE_OFF:
                case BluetoothAdapter.STATE_ON:
                    notifidata();
                    break;
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                notifidata();
            } else if (ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED.equals(action)) {
                notifidata();
            }
        }
    };

    /**
     * Holds only actions that reported themselves supported. The grid adapter, the column count,
     * onItemClick and setupReceiver all read this list, so its order is the on-screen order.
     */
    private final ArrayList<ToggleAction> mActions = new ArrayList<ToggleAction>();

    /**
     * Skips unsupported actions so none get a grid cell or add broadcast filters.
     */
    private void add(ToggleAction a) {
        if (a.isSupported()) {
            mActions.add(a);
        }
    }

    private void initView(View view) {

        // A view made again (the page comes back) starts from an empty list, not a doubled one.
        mActions.clear();
        add(new WiFiAction());
        // A device with a usable SIM gets the mobile data toggle in that slot; otherwise the slot
        // goes to GPS, so the grid never holds both.
        if (MyUtil.checkSimEnable(mContext)) {
            add(new MobileDataAction());
        } else {
            add(new GpsAction());
        }
        add(new BluetoothAction());
        add(new ScreenTimeOffAction());
        add(new AutoSyncAction());
        mGridAction = (GridView) view.findViewById(R.id.grid_action);
        mAdapterAction = new ActionSettingAdapter(mContext, mActions);
        mGridAction.setAdapter(mAdapterAction);
        // One column per action puts every toggle in a single row, whatever the count.
        mGridAction.setNumColumns(mActions.size());
        mGridAction.setOnItemClickListener(this);

    }

    /**
     * Redraws each grid cell, so ViewHolder.bind asks every action for its current active state
     * again.
     */
    private void notifidata() {
        if (mAdapterAction != null) {
            mAdapterAction.notifyDataSetChanged();
        }
    }

    private void refreshEnableView() {
    }

    private ViewPager mPager;

    private TextView mLevel;

    private TextView mTimeRemaining;

    private ProgressBar mProgressLevel;

    private TextView mTextRemaining;

    private Config mConf;

    private LayoutInflater mInflater;

    private GridView mGridAction;

    private FragmentActivity mContext;

    private ImageView mImageCharge;

    /**
     * Reads the battery extras by key. Missing integers become 0, status and health default to
     * their UNKNOWN constants, and created holds the time of extraction.
     */
    public BatteryInfo extract(Intent intent) {
        BatteryInfo info = new BatteryInfo();
        info.plugged = intent.getIntExtra("plugged", 0);
        info.level = intent.getIntExtra("level", 0);
        info.scale = intent.getIntExtra("scale", 0);
        info.voltage = intent.getIntExtra("voltage", 0);
        info.temperature = intent.getIntExtra("temperature", 0);
        info.technology = intent.getStringExtra("technology");

        info.status = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
        info.health = intent.getIntExtra("health", BatteryManager.BATTERY_HEALTH_UNKNOWN);
        info.created = System.currentTimeMillis();
        info.type = 0;
        return info;
    }

    ////Charging//////////////////////////////////

    class AdapterViewPager extends PagerAdapter implements OnClickListener {
        /**
         * Each page view is inflated once and kept here, then detached and rebound each time the
         * pager asks for it.
         */
        private View charge_history;

        private void bindHistoryPage() {

            // A negative stored time means nothing is recorded yet and shows the no-info text; any
            // other value is formatted through MyUtil.convertTime.
            lastCharge.setText(getString(R.string.last_charge)
                    + " "
                    + (mConf.getTimePowerConnected() < 0 ? getString(R.string.no_info)
                            : MyUtil.convertTime(mConf.getTimePowerConnected())));
            lastDisCharge.setText(getString(R.string.last_discharge)
                    + " "
                    + (mConf.getTimePowerDisconnected() < 0 ? getString(R.string.no_info)
                            : MyUtil.convertTime(mConf.getTimePowerDisconnected())));
            lastPowerOff.setText(getString(R.string.last_power_off)
                    + " "
                    + (mConf.getTimePowerOff() < 0 ? getString(R.string.no_info) : MyUtil
                            .convertTime(mConf.getTimePowerOff())));
        }

        /**
         * Stages fill in order. Trickle selects all three icons with progress 100, full selects
         * the first two with 75, and any other stage selects only fast with 25. When not
         * connected, nothing is selected and progress is 0.
         */
        private void bindStatusPage() {
            if (connectPower) {
                int statusCharge = Util.getStatusCharge(level);
                if (statusCharge == Util.TRICKLE_CHARGE) {
                    progress_charge.setProgress(100);
                    fastCharge.setSelected(true);
                    fullCharge.setSelected(true);
                    trickleCharge.setSelected(true);
                    fastChargeText.setSelected(true);
                    fullChargeText.setSelected(true);
                    trickleChargeText.setSelected(true);
                } else if (statusCharge == Util.FULL_CHARGE) {
                    progress_charge.setProgress(75);

                    fastCharge.setSelected(true);
                    fullCharge.setSelected(true);
                    trickleCharge.setSelected(false);
                    fastChargeText.setSelected(true);
                    fullChargeText.setSelected(true);
                    trickleChargeText.setSelected(false);
                } else {
                    progress_charge.setProgress(25);
                    fastCharge.setSelected(true);
                    fullCharge.setSelected(false);
                    trickleCharge.setSelected(false);
                    fastChargeText.setSelected(true);
                    fullChargeText.setSelected(false);
                    trickleChargeText.setSelected(false);
                }
                // The labels are set with an empty format argument in both branches, so their text
                // does not depend on the stage.
                fastChargeText.setText(getString(R.string.fast_charge, ""));
                fullChargeText.setText(getString(R.string.full_charge, ""));
                trickleChargeText.setText(getString(R.string.trickle_charge, ""));
            } else {
                progress_charge.setProgress(0);
                fastCharge.setSelected(false);
                fullCharge.setSelected(false);
                trickleCharge.setSelected(false);
                fastChargeText.setSelected(false);
                fullChargeText.setSelected(false);
                trickleChargeText.setSelected(false);
                fastChargeText.setText(getString(R.string.fast_charge, ""));
                fullChargeText.setText(getString(R.string.full_charge, ""));
                trickleChargeText.setText(getString(R.string.trickle_charge, ""));
            }
        }

        private View charge_status;

        private TextView lastPowerOff;

        private TextView lastDisCharge;

        private TextView lastCharge;

        private ProgressBar progress_charge;

        private ImageView fastCharge;

        private ImageView fullCharge;

        private ImageView trickleCharge;

        private TextView fastChargeText;

        private TextView fullChargeText;

        private TextView trickleChargeText;

        /**
         * Builds or reuses the page for a position and rebinds it with current data on every call.
         * Position 0 is history, position 1 is status, and any other position gets a bare
         * TextView.
         */
        private View createPageRender(int position) {
            View view = null;
            switch (position) {
            case 0:
                if (charge_history == null) {
                    charge_history = mInflater.inflate(R.layout.item_charging_history, null);
                    lastCharge = (TextView) charge_history.findViewById(R.id.last_charge);
                    lastDisCharge = (TextView) charge_history.findViewById(R.id.last_discharge);
                    lastPowerOff = (TextView) charge_history.findViewById(R.id.last_power_off);
                    charge_history.findViewById(R.id.action_history_charge).setOnClickListener(this);
                }
                bindHistoryPage();
                view = charge_history;
                break;
            case 1:
                if (charge_status == null) {
                    charge_status = mInflater.inflate(R.layout.item_charging_status, null);
                    progress_charge = (ProgressBar) charge_status.findViewById(R.id.progress_charge);
                    fastCharge = (ImageView) charge_status.findViewById(R.id.image_fast_charge);
                    fullCharge = (ImageView) charge_status.findViewById(R.id.image_full_charge);
                    trickleCharge = (ImageView) charge_status
                            .findViewById(R.id.image_trickle_charge);
                    fastChargeText = (TextView) charge_status.findViewById(R.id.fast_charge_text);
                    fullChargeText = (TextView) charge_status.findViewById(R.id.full_charge_text);
                    trickleChargeText = (TextView) charge_status
                            .findViewById(R.id.trickle_charge_text);

                    // All three stage icons share one listener; onClick tells them apart by view
                    // id.
                    for (View stage : new View[] {fastCharge, fullCharge, trickleCharge}) stage.setOnClickListener(this);
                    progress_charge.setMax(100);
                    charge_status.setOnClickListener(this);
                    charge_status.findViewById(R.id.action_history_charge).setOnClickListener(this);
                }
                bindStatusPage();
                view = charge_status;
                break;
            default:
                view = new TextView(mContext);
                break;
            }

            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The cached page must leave the pager here because a View can have only one parent.
            // instantiateItem adds the same object again after each notifyDataSetChanged.
            View view = (View) object;
            ((ViewPager) container).removeView(view);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and re-instantiate
            // both pages. That is how bindHistoryPage and bindStatusPage get rerun with fresh data.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Inserted at index 0 and sized to fill the pager; the view itself is the key that
            // isViewFromObject compares.
            View child = createPageRender(position);
            if (child != null) {
                child.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT));
                ((ViewPager) container).addView(child, 0);
            }
            return child;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The three stage icons open the same detail screen, and both history ids open the
            // history screen.
            if (id == R.id.image_fast_charge) {
                startActivity(new Intent(mContext, ChargeDetailStatusActivity.class));
            } else if (id == R.id.image_full_charge) {
                startActivity(new Intent(mContext, ChargeDetailStatusActivity.class));
            } else if (id == R.id.image_trickle_charge) {
                startActivity(new Intent(mContext, ChargeDetailStatusActivity.class));
            } else if (id == R.id.action_history_charge) {
                startActivity(new Intent(mContext, ChargeHistoryActivity.class));
            } else if (id == R.id.layout_chargring) {
                startActivity(new Intent(mContext, ChargeHistoryActivity.class));
            }
        }

    }

    /**
     * Adapter over mActions for the toggle grid. Each cell shows the action's icon, selected when
     * the action reports itself active.
     */
    class ActionSettingAdapter extends ArrayAdapter<ToggleAction> {

        public ActionSettingAdapter(Context context, ArrayList<ToggleAction> categories) {
            super(context, 0, categories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell gets a fresh holder, which tags its own view; a recycled cell gets its
            // holder back from that tag.
            if (convertView == null) {
                holder = new ViewHolder();
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ToggleAction action = getItem(position);
            if (action != null) {
                holder.bind(action);
            } else {
                // If getItem returns null, the item is read straight from mActions at the same
                // position.
                action = mActions.get(position);
                if (action != null) {
                    holder.bind(action);
                }
            }
            return holder.view;
        }

        class ViewHolder {
            View view;

            ImageView image;

            public ViewHolder() {
                view = mInflater.inflate(R.layout.item_setting_main, null);
                image = (ImageView) view.findViewById(R.id.image_action);

                view.setTag(this);
            }

            public void bind(ToggleAction item) {
                // Selection state drives the icon's look, so notifyDataSetChanged alone is enough
                // to reflect a toggle change.
                image.setImageResource(item.getIcon(mContext));
                image.setSelected(item.isActive(mContext, 0));
            }
        }
    }

    /**
     * Message 1 reposts itself every second until onPause removes it; message 2 queues a message
     * with what 3 ten seconds later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                sendEmptyMessageDelayed(1, 1000);
                break;
            case 2:
                Message msgHide = new Message();
                msgHide.what = 3;
                sendMessageDelayed(msgHide, 10000);
                break;

            }
        };
    };

    /**
     * Pager adapter, built in onCreateView. The receiver and updateViewPowerConnected check it for
     * null before notifying it.
     */
    private AdapterViewPager mAdapter;

    /**
     * Seeded from Util.getRechargeBattery in onCreateView, then kept current by the power
     * connected and disconnected broadcasts.
     */
    private boolean connectPower = false;

    private ActionSettingAdapter mAdapterAction;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_optimize) {
            startActivity(new Intent(getActivity(), OptimizeActivity.class));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mConf, mContext and mInflater must be set before initView, because initView and the
        // adapters read them.
        View root = inflater.inflate(R.layout.fragment_battery, container, false);
        mConf = Config.get(getActivity());
        mContext = getActivity();
        mProgressLevel = (ProgressBar) root.findViewById(R.id.progress_level);
        mProgressLevel.setEnabled(false);
        mLevel = (TextView) root.findViewById(R.id.level);
        mTimeRemaining = (TextView) root.findViewById(R.id.time_remaining);
        mTextRemaining = (TextView) root.findViewById(R.id.text_remaining);
        mPager = (ViewPager) root.findViewById(R.id.pager_chagre);
        mImageCharge = (ImageView) root.findViewById(R.id.image_charge);
        mAdapter = new AdapterViewPager();
        mPager.setAdapter(mAdapter);

        root.findViewById(R.id.action_optimize).setOnClickListener(this);
        mInflater = LayoutInflater.from(mContext);
        // Reads the charging state at once, since power broadcasts arrive only on a change.
        connectPower = Util.getRechargeBattery(mContext);
        // Must come before setupReceiver, which asks each action in mActions for its filters; with
        // the list still empty, toggle broadcasts would not be received.
        initView(root);
        setupReceiver();
        // keep the parent from intercepting swipes meant for the pager
        mPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Repeats the request on every scroll step so the parent does not take over a
                // swipe while the page is moving.
                mPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
        return root;
    }

    @Override
    public void onDestroy() {
        // Any Throwable from unregistering is swallowed, so super.onDestroy always runs.
        try {
            getActivity().unregisterReceiver(mIntentReceiver);
        } catch (Throwable e) {
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position matches the grid because the adapter is backed by mActions in the same
        // order.
        ToggleAction action = mActions.get(position);
        if (action != null) {
            // An action that needs a permission it lacks only requests it, with request code 100,
            // and does not run. Otherwise it runs and the grid is redrawn to show its new state.
            if (action.needRequestPermisson(getActivity()) && !action.isPermissionGrant(getActivity())) {
                action.requestPermisson(getActivity(), 100);
            } else {
                action.execute(mContext, 0);
                mAdapterAction.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPause() {
        // Stops the once-a-second message chain that onResume starts.
        mHandler.removeMessages(1);
        super.onPause();
    }

    @Override
    public void onResume() {
        refreshEnableView();
        mHandler.sendEmptyMessage(1);

        // A level of 0 means no battery broadcast has set it yet. While charging, the level is
        // read directly so the views are not left empty; at 100 the time-left text is shown
        // instead of time-to-full.
        if (connectPower && mPager != null && mAdapter != null && level == 0) {
            level = Util.getRemainBattery(mContext);
            updateViewProgressBar(level);
            if (level == 100) {
                updateViewBatteryRemaining(level);
            } else {
                updateViewBatteryCharging(level);
            }
        }
        // Reselects the pager page for the current power state and rebuilds both pages, so history
        // times recorded while paused appear.
        updateViewPowerConnected();
        notifidata();
        super.onResume();
    }

    protected void setupReceiver() {
        IntentFilter bf = new IntentFilter();
        // Battery changed is a sticky broadcast, so registering delivers the current battery state
        // to onReceive at once.
        bf.addAction(Intent.ACTION_BATTERY_CHANGED);
        bf.addAction(Intent.ACTION_POWER_CONNECTED);
        bf.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Each toggle adds the actions whose broadcasts mean its state may have changed.
        for (ToggleAction t : mActions) {
            t.addReceiverFilters(bf);
        }
        getActivity().registerReceiver(mIntentReceiver, bf);
    }

    public void updateUi() {
        if (!isDetached()) {
            refreshEnableView();
        }
    }

    protected void updateViewBatteryCharging(int level) {
        // A positive stored average is multiplied by the percent still to charge: an average of 90
        // at level 80 gives 90 × 20 = 1800, passed to Util.converTime. Zero or less shows the
        // measuring text.
        long time = mConf.getAverageBatteryTimeCharging();
        mTextRemaining.setText(R.string.time_charge_left);
        if (time > 0) {
            mTimeRemaining.setText(Util.converTime(time * (100 - level)));
        } else {
            mTimeRemaining.setText(R.string.measuring);
        }
    }

    protected void updateViewBatteryRemaining(int level) {
        // Same scheme as charging but scaled by the percent left: an average of 90 at level 40
        // gives 90 × 40 = 3600. Zero or less shows the measuring text.
        long time = mConf.getAverageBatteryTimeRemaining();
        mTextRemaining.setText(R.string.time_left);
        if (time > 0) {
            mTimeRemaining.setText(Util.converTime(time * level));
        } else {
            mTimeRemaining.setText(R.string.measuring);

        }
    }

    /**
     * Connected shows the status page (1) and the charge icon; disconnected shows the history page
     * (0) and hides the icon. Either way the adapter is notified so the shown page is rebuilt.
     */
    protected void updateViewPowerConnected() {
        if (connectPower) {
            if (mPager != null && mAdapter != null) {
                mPager.setCurrentItem(1);
                mAdapter.notifyDataSetChanged();
            }
            mImageCharge.setVisibility(View.VISIBLE);
        } else {
            mImageCharge.setVisibility(View.GONE);
            if (mPager != null && mAdapter != null) {
                mPager.setCurrentItem(0);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Above 75 uses the first literal color. Above the configured low threshold uses the amber
     * resource, and anything else uses the second literal color. With a threshold of "20", level
     * 80, 50 and 15 take the three branches in turn.
     */
    protected void updateViewProgressBar(int level) {
        if (level > 75) {
            mProgressLevel.getProgressDrawable().setColorFilter(0xFF5EC159, Mode.MULTIPLY);
        } else if (level > Integer.parseInt(mConf.getBatteryValueLow())) {
            mProgressLevel.getProgressDrawable().setColorFilter(mContext.getResources().getColor(R.color.amber_main), Mode.MULTIPLY);
        } else {
            mProgressLevel.getProgressDrawable().setColorFilter(0xFFC34A4A, Mode.MULTIPLY);
        }
    }

    ArrayList<BatteryInfo> mBattInfo = null;

    /**
     * Last whole percent from the receiver, shared by the pager pages and onResume. It stays 0
     * until the first battery broadcast or the onResume fallback sets it.
     */
    private int level;

    /**
     * Holds one battery snapshot filled by extract. Plugged, level, scale, voltage and temperature
     * hold the intent's raw integers, and type is always 0 as built there.
     */
    public class BatteryInfo {

        public int plugged;

        public int level;

        public int scale;

        public int voltage;

        public int temperature;

        public String technology;

        public int status;

        public int health;

        public long created;

        public int type = 0;

        @Override
        public String toString() {
            // The text covers every field except created and type.
            return "BatteryInfo [level=" + level + ", scale=" + scale + ", voltage=" + voltage + ", temperature=" + temperature + ", technology=" + technology + ", plugged=" + plugged + ", status=" + status + ", health=" + health + "]";
        }

    }

}
