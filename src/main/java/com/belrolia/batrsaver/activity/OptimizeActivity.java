/*
 * Finds running third-party processes and the device toggles that can be switched, shows them, and
 * on a button press kills the processes and executes the checked toggles. onStart launches a
 * thread that fills mListAppRunning, mListSettingToggleAction and the adapter, then posts "Done"
 * to myHandlerRunningApp. On the main thread the handler inflates an icon row per process, sets
 * the count text and the list adapter, and moves mIsFindAppRunning from 0 to 1. onClick branches
 * on that stage. At 0 it finishes. At 1 it kills the processes, runs executeConfig and, on
 * success, refreshes the list and moves to 2. At 2 it finishes.
 */
package com.belrolia.batrsaver.activity;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.model.AutoSyncAction;
import com.belrolia.batrsaver.model.BluetoothAction;
import com.belrolia.batrsaver.model.MobileDataAction;
import com.belrolia.batrsaver.model.ScreenTimeOffAction;
import com.belrolia.batrsaver.model.ToggleAction;
import com.belrolia.batrsaver.model.WiFiAction;
import com.mivavan.util.LocaleUtil;
import com.belrolia.batrsaver.util.MyUtil;

import java.util.ArrayList;
import java.util.List;

public class OptimizeActivity extends BaseActivity implements OnClickListener {

    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity, the main thread. handleMessage can therefore touch views.
     */
    Handler myHandlerRunningApp;
    Button mBtn_OptimizeNow;
    LayoutInflater mInflater;
    ListView mListItemConfig;
    LinearLayout mLinearLayoutListAppRuning;
    List<RunningAppProcessInfo> mListAppRunning;
    List<ToggleAction> mListSettingToggleAction;
    /**
     * Screen stage: 0 while searching, 1 once results are shown, 2 after optimizing. onClick
     * branches on it, and the search thread does its work only at 0.
     */
    private int mIsFindAppRunning;

    private TextView mTv_appRunning_OptimizeActivity;
    private Context mContext;
    
    Thread backgroundSearchRunningApp;

    private ArrayAdapter<ToggleAction> mArrayAdapterSetting;

    public OptimizeActivity() {
        super();

        myHandlerRunningApp = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Only the "Done" payload triggers the update. The what code 1 is not checked, and
                // msg.obj must be a String.
                if (((String) msg.obj).equals("Done")) {
                    for (RunningAppProcessInfo programinfo : mListAppRunning) {
                        View view = mInflater.inflate(R.layout.item_listapprunning, null);
                        ImageView IconAppRuning = (ImageView) view
                                .findViewById(R.id.iV_IconAppRunning_OptimizeActivity);
                        // getDrawable falls back to the default launcher icon when no package
                        // matches the process name.
                        IconAppRuning.setImageDrawable(getDrawable(programinfo, mContext));
                        mLinearLayoutListAppRuning.addView(view);
                    }
                    mTv_appRunning_OptimizeActivity.setText(mListAppRunning.size() + " "
                            + getResources().getString(R.string.tv_appRunning_OptimizeActivity));
                    setSupportProgressBarIndeterminateVisibility(false);
                    mBtn_OptimizeNow.setText(getResources().getString(R.string.btn_optimizenow_OptimizeActivity));
                    mListItemConfig.setAdapter(mArrayAdapterSetting);
                    // From here a press on the button kills and runs toggles instead of closing
                    // the screen.
                    mIsFindAppRunning = 1;
                }
            };
        };
    }

    /**
     * Resolves the activity that answers a HOME intent and returns its package. It returns an
     * empty string when nothing resolves.
     */
    private String findLauncherPackageName() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo res = getPackageManager().resolveActivity(intent, 0);
        return res == null ? "" : res.activityInfo.packageName;
    }

    /**
     * Resolves the launcher again on every call, so getListApp does one resolve per running
     * process. It matches only when the launcher's process name equals its package name.
     */
    public boolean checkAppIsCurrentLauncher(RunningAppProcessInfo appRuning) {
        String launchersName = findLauncherPackageName();
        return appRuning.processName.equals(launchersName);
    }

    /**
     * Returns false when the list is missing, a permission is requested or a toggle fails; the
     * failure is logged.
     */
    public boolean executeConfig(Context context) {
        if (mListSettingToggleAction == null) {
            return false;
        }
        try {
            for (int i = 0; i < mListSettingToggleAction.size(); i++) {
                // Reads the checkbox from the item's row on screen. A row scrolled out of view keeps
                // the checked state that bind gives every row.
                View item = mListItemConfig.getChildAt(i - mListItemConfig.getFirstVisiblePosition());
                CheckBox cb = item == null ? null : (CheckBox) item.findViewById(R.id.cb_ItemConfigIsCheck_OptimizeActivity);
                ToggleAction iconfig = mListSettingToggleAction.get(i);
                // A toggle that needs an ungranted permission stops the loop. The request is
                // issued with code 100 and false is returned, so earlier toggles have already run
                // and later ones do not. For example, with toggles A, B, C where B lacks
                // permission, A runs, B requests and C is skipped.
                if (!iconfig.needRequestPermisson(this) || iconfig.isPermissionGrant(this)) {
                    // Only toggles that report active are executed; an off-screen row, with cb
                    // null, counts as checked.
                    if (iconfig.isActive(context, 1) && (cb == null || cb.isChecked())) {
                        iconfig.execute(context, 1);
                    }
                } else {
                    //not permission grant
                    iconfig.requestPermisson(this, 100);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Uses the process name as a package name for the icon lookup. When no package matches, the
     * trace is printed and the bundled default icon is returned.
     */
    public Drawable getDrawable(RunningAppProcessInfo programinfo, Context context) {
        Drawable icon = null;
        PackageManager pm = context.getPackageManager();
        try {
            icon = pm.getApplicationIcon(programinfo.processName);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            icon = context.getResources().getDrawable(R.drawable.ic_launcher_default);
        }
        return icon;
    }

    /**
     * Keeps non-system processes that are not the current launcher and whose package name does not
     * contain "belrolia". Processes with no matching package are dropped.
     */
    public List<RunningAppProcessInfo> getListApp(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager manager = getPackageManager();
        List<RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        List<RunningAppProcessInfo>  result = new ArrayList<RunningAppProcessInfo>();
        for (int i = 0; i < procInfos.size(); i++) {
            if (!checkAppIsCurrentLauncher(procInfos.get(i))) {
                try {
                    ApplicationInfo appinfo = manager.getApplicationInfo(
                            procInfos.get(i).processName, PackageManager.GET_META_DATA);
                    // A zero FLAG_SYSTEM bit marks an app that is not part of the system image.
                    if ((appinfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                            && !appinfo.packageName.contains("belrolia")) {
                        result.add(procInfos.get(i));
                    }
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Builds the toggles in a fixed order: Wi-Fi, mobile data, Bluetooth, screen timeout,
     * auto-sync. Wi-Fi is added only when supported and currently active. Mobile data is added
     * only when the SIM check passes and it is supported. The others are added whenever they are
     * supported, and bind hides the checkbox of any that are inactive.
     */
    public List<ToggleAction> getListItemConfig(Context context) {
        List<ToggleAction> listAction = new ArrayList<ToggleAction>();
        WiFiAction wifiAction = new WiFiAction();
        if (wifiAction.isSupported() && wifiAction.isActive(context, 1)) {
            listAction.add(wifiAction);
        }
        if (MyUtil.checkSimEnable(context)) {
            MobileDataAction mobileAction = new MobileDataAction();
            if (mobileAction.isSupported()) {
                listAction.add(mobileAction);
            }
        }
        BluetoothAction bluetoothAction = new BluetoothAction();
        if (bluetoothAction.isSupported()) {
            listAction.add(bluetoothAction);
        }
        ScreenTimeOffAction screenTime = new ScreenTimeOffAction();
        if (screenTime.isSupported()) {
            listAction.add(screenTime);
        }
        AutoSyncAction autoSynAction = new AutoSyncAction();
        if (autoSynAction.isSupported()) {
            listAction.add(autoSynAction);
        }
        return listAction;
    }

    /**
     * A null list is ignored. Each process is killed in list order; killProcess catches its own
     * errors, so one failed kill does not stop the rest.
     */
    public void killAllRunningApp(List<RunningAppProcessInfo> procInfos, Context context) {
        if (procInfos != null) {
            try {
                for (RunningAppProcessInfo runingapp : procInfos) {
                    killProcess(runingapp, context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * killBackgroundProcesses expects a package name; the process name is passed, matching how
     * getListApp looked the app up.
     */
    public void killProcess(RunningAppProcessInfo programinfo, Context context) {
        try {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .killBackgroundProcesses(programinfo.processName);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_optimizenow_optimizeactivity) {
            if (mIsFindAppRunning == 0) {
                // Pressing during the search, while the button shows its cancel label, closes the
                // screen.
                finish();
            } else if (mIsFindAppRunning == 1) {
                // Processes are killed and their icon rows removed before the toggles run. If
                // executeConfig returns false, the stage stays 1, so the next press kills again
                // and retries the toggles.
                killAllRunningApp(mListAppRunning, this);
                mLinearLayoutListAppRuning.removeAllViews();
                if (executeConfig(mContext)) {
                    try{
                        // Blocks the main thread for 200 ms before refeshListView reads the toggle
                        // states again.
                        Thread.sleep(200);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                    // Refills the list the adapter holds, so the rows show the toggles as they are now.
                    refeshListView(mContext);
                    // mListAppRunning is not cleared, so the count is the number of processes just
                    // killed.
                    mTv_appRunning_OptimizeActivity.setText(mListAppRunning.size() + " "
                            + getResources().getString(R.string.tv_appBeingKilled_OptimizeActivity));
                    mBtn_OptimizeNow.setText(mContext.getResources().getString(
                            R.string.btn_finish_OptimizeAcitivy));

                    mIsFindAppRunning = 2;
                }
            } else if (mIsFindAppRunning == 2) {
                finish();
                mIsFindAppRunning = 1;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, and setContentView comes
        // later.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        LocaleUtil.setLocale(this);

        mIsFindAppRunning = 0;

        setContentView(R.layout.activity_optimize);

        mTv_appRunning_OptimizeActivity = (TextView) findViewById(R.id.tV_SizeappRunning_OptimizeActivity);
        
        // The search thread, the handler and onClick all use this activity as their context.
        mContext = this;
        
        // Start as empty lists, so executeConfig and the click path have non-null lists before the
        // search replaces them.
        mListAppRunning = new ArrayList<RunningAppProcessInfo>();
        mListSettingToggleAction = new ArrayList<ToggleAction>();
        mInflater = getLayoutInflater();

        mLinearLayoutListAppRuning = (LinearLayout) findViewById(R.id.LinearListAppRunning_OptimizeActivity);

        mListItemConfig = (ListView) findViewById(R.id.lV_ListItemConfig_OptimizeActivity);

        mBtn_OptimizeNow = (Button) findViewById(R.id.btn_optimizenow_optimizeactivity);
        // The indeterminate spinner runs until the handler hides it on "Done".
        setSupportProgressBarIndeterminateVisibility(true);

        mBtn_OptimizeNow.setText(getResources().getString(R.string.btn_cancel_searchconfig_OptimizeActivity));
        mBtn_OptimizeNow.setOnClickListener(this);
        
        // Tapping a row flips its checkbox only when the checkbox is visible, which bind allows
        // only for active toggles. The row's tag is the ViewHolder set in its constructor.
        mListItemConfig.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ViewHolder holder = (ViewHolder) view.getTag();
                if(holder.mCB_IsCheckItemRecommend_OptimizeActivity.getVisibility() == View.VISIBLE){
                    holder.mCB_IsCheckItemRecommend_OptimizeActivity.setChecked(!holder.mCB_IsCheckItemRecommend_OptimizeActivity.isChecked());
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The search thread starts on the first onStart only; a later onStart finds it started.
        if (backgroundSearchRunningApp != null) return;
        backgroundSearchRunningApp = new Thread(new Runnable() {

            public void run() {
                try {
                    if (mIsFindAppRunning == 0) {
                        // These fields are assigned off the main thread. The handler reads them
                        // only after the "Done" message is sent, or after the error path sends it.
                        mListAppRunning = getListApp(mContext);
                        mListSettingToggleAction = getListItemConfig(mContext);
                        // The adapter wraps this same list object, so refeshListView's clear and
                        // addAll change what it shows.
                        mArrayAdapterSetting = new ListItemRecommend(mContext, mListSettingToggleAction);
                        mArrayAdapterSetting.notifyDataSetChanged();
                        Message m = myHandlerRunningApp.obtainMessage(1, "Done");
                        myHandlerRunningApp.sendMessage(m);
                    }
                } catch (Throwable e) {
                    // The screen still leaves the searching state, with what was found so far.
                    e.printStackTrace();
                    myHandlerRunningApp.sendMessage(myHandlerRunningApp.obtainMessage(1, "Done"));
                }
            }
        });
        backgroundSearchRunningApp.start();
    }

    /**
     * Refills the existing list in place, since the adapter holds that instance. Replacing the
     * field with a new list would leave the adapter showing the old one.
     */
    public void refeshListView(Context context) {
        try {
            mListSettingToggleAction.clear();
            mListSettingToggleAction.addAll(getListItemConfig(context));
            mArrayAdapterSetting.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores itself as the row view's tag, where getView and the item click listener read it back.
     */
    class ViewHolder {
        public View mView;
        TextView mTV_NamItemRecommend_OptimizeActivity;
        CheckBox mCB_IsCheckItemRecommend_OptimizeActivity;

        public ViewHolder(View view) {
            mView = view;

            mTV_NamItemRecommend_OptimizeActivity = (TextView) mView
                    .findViewById(R.id.tV_NameItemConfig_OptimizeActivity);

            mCB_IsCheckItemRecommend_OptimizeActivity = (CheckBox) mView
                    .findViewById(R.id.cb_ItemConfigIsCheck_OptimizeActivity);
            mView.setTag(this);
        }

        /**
         * An active toggle shows a checkbox and is set to checked on each bind; an inactive one
         * hides it. Rebinding a row therefore checks it again.
         */
        public void bind(ToggleAction config) {
            mTV_NamItemRecommend_OptimizeActivity.setText(config
                    .getLabel(getApplicationContext()));
            if (config.isActive(getApplicationContext(), 1)) {
                mCB_IsCheckItemRecommend_OptimizeActivity.setVisibility(View.VISIBLE);
                mCB_IsCheckItemRecommend_OptimizeActivity.setChecked(true);
            } else {
                mCB_IsCheckItemRecommend_OptimizeActivity.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The resource id 0 is never used for inflation, because getView inflates its own row layout.
     */
    class ListItemRecommend extends ArrayAdapter<ToggleAction> {
        private LayoutInflater mLayoutInflater;
        ViewHolder holder;

        public ListItemRecommend(Context context, List<ToggleAction> list) {
            super(context, 0, list);

            mLayoutInflater = LayoutInflater.from(context);
        }

        /**
         * A recycled row reuses the holder from its tag; a new row is inflated and gets a new
         * holder. The holder field only carries the current row through this call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                View view = mLayoutInflater.inflate(R.layout.item_listconfig_optimizeactivity, null);
                holder = new ViewHolder(view);
            } else
                holder = (ViewHolder) convertView.getTag();
            ToggleAction config = getItem(position);
            holder.bind(config);
            return holder.mView;
        }
    }
}
