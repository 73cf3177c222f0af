/*
 * Lists apps for one of two whitelists: the app whitelist (key 0) or the deep-sleep whitelist (key
 * 1), picked from an Intent extra in onCreate. refresh builds listdp and the adapter on a
 * background thread from the running processes, then attaches the footer and adapter on the UI
 * thread. In app mode a row tap opens an action dialog (manage, toggle, launch, uninstall); in
 * deep-sleep mode it flips the row's checkbox. The footer button later merges every launchable
 * installed app into the same listdp and adapter, so it depends on refresh having finished.
 */
package com.belrolia.batrsaver.activity;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.adapter.WhitelistedAppAdapter;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.DetailProcess;
import com.belrolia.batrsaver.model.PackagesInfo;
import com.belrolia.batrsaver.util.AppUtil;
import com.mivavan.util.LocaleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhitelistedApps extends BaseActivity implements AdapterView.OnItemClickListener {
    public static int KEY_WHITE_LIST_APP = 0;
    public static int KEY_WHITE_LIST_DS = 1;
    /**
     * Intent extra name that onCreate reads to choose between KEY_WHITE_LIST_APP and
     * KEY_WHITE_LIST_DS.
     */
    public static String KEY_WHITE_LIST_BLACK_LIST_DS = "key_put_whitelist_black_list";
    ActivityManager am = null;
    PackageManager pm;
    WhitelistedAppAdapter adapter;
    ListView mListView;
    DetailProcess mDetailProcess;
    Button mShowAllApp;
    View layoutFooter;
    private PackagesInfo packageinfoRunning = null;
    private PackagesInfo packageinfoSetUp = null;
    Context mContext = this;
    /**
     * Mode chosen in onCreate; stays KEY_WHITE_LIST_APP when the extra or the extras bundle is
     * absent.
     */
    int key = 0;
    /*DataBase*/
    public DbHelper mDB;
    /**
     * Replaced by each refresh on the worker thread, then appended to on the UI thread by
     * getRunClickShow; the adapter holds this same list, so notifyDataSetChanged shows the
     * additions.
     */
    private ArrayList<DetailProcess> listdp;
    public View.OnClickListener mShowAllApplication = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getRunClickShow();
        }
    };

    /**
     * getLaunchIntentForPackage returns null for packages without a launcher activity; addFlags
     * then throws, and the catch turns that into the "cannot launch" toast.
     */
    private void handleLaunch(ApplicationInfo applicationInfo) {
        if (applicationInfo != null) {
            PackageManager pm = getPackageManager();

            try {
                Intent pkgContext = pm
                        .getLaunchIntentForPackage(applicationInfo.packageName);
                // NEW_TASK starts the other app in its own task rather than on top of this
                // activity's.
                pkgContext.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(pkgContext);
            } catch (Throwable t) {
                Toast.makeText(mContext, getString(R.string.not_launch_it),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the system details screen for the package, falling back to the explicit Settings
     * component with a "pkg" extra when the standard action throws.
     */
    private void handleManage(ApplicationInfo ai) {
        if (ai != null) {
            boolean success = false;

            try {
                Intent manageSpace = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                manageSpace.setData(Uri.parse("package:" + ai.packageName));
                startActivityForResult(manageSpace, 0);
                success = true;
            } catch (Throwable t) {
                t.printStackTrace();
            }

            // The fallback runs only when the first startActivityForResult threw before setting
            // success.
            if (!success) {
                try {
                    Intent manageSpace = new Intent();
                    manageSpace.setClassName("com.android.settings",
                            "com.android.settings.InstalledAppDetails");
                    manageSpace.putExtra("pkg", ai.packageName);
                    startActivityForResult(manageSpace, 0);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    public android.app.AlertDialog.Builder ShowClick(
            final DetailProcess dp, final View vi) {
        AlertDialog.Builder alert = new AlertDialog.Builder(
                WhitelistedApps.this.mContext);

        alert.setTitle(dp.getTitle());
        alert.setIcon(dp.getAppinfo().loadIcon(pm));

        // The item array depends on whether the package is already whitelisted; both arrays are
        // read by index, 0 manage, 1 toggle, 2 launch, 3 uninstall.
        alert.setItems((mDB.isWhitelistedApp(dp.getPackageName(),
                KEY_WHITE_LIST_APP) ? R.array.list_action_remove_whiteList
                : R.array.list_action_add_whiteList),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        switch (whichButton) {
                            case 0:
                                handleManage(dp.getAppinfo());
                                break;
                            case 1:
                                CheckBox cb = (CheckBox) vi.findViewById(R.id.checkbox);
                                // This app and the "android" package are refused with a toast and
                                // their row is left as it is.
                                if (dp.getPackageName().equals(
                                        getApplicationContext().getPackageName())
                                        || dp.getPackageName().equals("android")) {
                                    Toast
                                            .makeText(
                                                    getApplicationContext(),
                                                    getString(
                                                            R.string.app_should_inside_whitelist,
                                                            dp.getTitle()),
                                                    Toast.LENGTH_SHORT).show();
                                } else {
                                    // Updates only this row's checkbox and marker view, choosing
                                    // the opposite of the current database state.
                                    if (!mDB.isWhitelistedApp(dp.getPackageName(), KEY_WHITE_LIST_APP)) {
                                        cb.setChecked(true);
                                        vi.findViewById(R.id.viewWhiteListSetting).setVisibility(View.VISIBLE);

                                    } else {
                                        cb.setChecked(false);
                                        vi.findViewById(R.id.viewWhiteListSetting).setVisibility(View.INVISIBLE);
                                    }
                                }
                                break;
                            case 2:
                                handleLaunch(dp.getAppinfo());
                                break;
                            case 3:
                                AppUtil.uninstallApp(mContext, dp.getPackageName());
                                break;
                        }
                    }
                }
        );
        alert.create();
        return alert;
    }

    /**
     * Runs on the UI thread from the footer button. Each installed app with a launch intent, other
     * than this app, is appended unless mCheckList finds its package already in listdp; the merged
     * list is re-sorted and the button hidden so it cannot run twice.
     */
    public void getRunClickShow() {
        final PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm
                .getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            DetailProcess dp = new DetailProcess(mContext,
                    applicationInfo);
            dp.fetchApplicationInfo(packageinfoSetUp);
            // Apps with no launcher entry are dropped, even though their DetailProcess was already
            // built above.
            if (pm.getLaunchIntentForPackage(applicationInfo.packageName) == null) {
                continue;
            }
            if (applicationInfo.packageName.equals(mContext.getPackageName())) {
                continue;
            }
            if (!mCheckList(applicationInfo.packageName,
                    listdp)) {
                listdp.add(dp);
            }
        }
        Collections.sort(listdp);
        adapter.notifyDataSetChanged();
        mShowAllApp.setVisibility(View.GONE);
    }

    // Get running application and short on memory of application
    public void getRunningProcessWhiteApp() {
        // Called from refresh's worker thread; it rebuilds listdp and creates a new adapter that
        // refresh later attaches on the UI thread.
        List<ActivityManager.RunningAppProcessInfo> listp = am.getRunningAppProcesses();
        listdp = new ArrayList<DetailProcess>();
        for (ActivityManager.RunningAppProcessInfo processInfo : listp) {
            // These two process names are skipped only in app-whitelist mode; the deep-sleep
            // version keeps them.
            if (processInfo.processName.equals("system") || processInfo.processName.equals("com.android.phone")) {
                continue;
            }
            DetailProcess dp = new DetailProcess(this, processInfo);
            dp.fetchApplicationInfo(packageinfoRunning);

            if (dp.isGoodProcess()) {
                int pids[] = new int[1];
                pids[0] = processInfo.pid;
                Debug.MemoryInfo[] memoryInfoArray = am
                        .getProcessMemoryInfo(pids);
                for (Debug.MemoryInfo memoryInfo : memoryInfoArray) {
                    // getTotalPss reports kilobytes, so times 1024 gives bytes: 2048 KB becomes
                    // 2,097,152. With one pid the array has one entry, so mem is set once.
                    dp.setMem(memoryInfo.getTotalPss() * 1024);
                }
                listdp.add(dp);
            }
        }
        Collections.sort(listdp);
        adapter = new WhitelistedAppAdapter(this,
                listdp, KEY_WHITE_LIST_APP);
    }

    // Get running applications for the deep sleep whitelist
    public void getRunningProcessWhitelistDS() {
        List<ActivityManager.RunningAppProcessInfo> listp = am
                .getRunningAppProcesses();
        listdp = new ArrayList<DetailProcess>();
        for (ActivityManager.RunningAppProcessInfo processInfo : listp) {
            DetailProcess dp = new DetailProcess(this, processInfo);
            dp.fetchApplicationInfo(packageinfoRunning);

            if (dp.isGoodProcess()) {
                listdp.add(dp);
            }
        }
        Collections.sort(listdp);
        adapter = new WhitelistedAppAdapter(this, listdp, KEY_WHITE_LIST_DS);
    }

    /**
     * Linear scan by package name; returns false on an empty list. Called once per installed app,
     * so the footer action costs apps times listed rows.
     */
    public boolean mCheckList(String packageName, ArrayList<DetailProcess> list) {
        boolean check = false;
        for (DetailProcess dp : list) {
            if (dp.getPackageName().equals(packageName)) {
                check = true;
                break;
            }
        }
        return check;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        LocaleUtil.setLocale(this);
        try {
            // getExtras() is null when the launching Intent carries no extras; the catch then
            // leaves key at KEY_WHITE_LIST_APP.
            key = getIntent().getExtras().getInt(KEY_WHITE_LIST_BLACK_LIST_DS, KEY_WHITE_LIST_APP);
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_whitelisted_apps);
        getSupportActionBar().setTitle((key == KEY_WHITE_LIST_APP ? getString(R.string.white_list_app)
                : getString(R.string.deep_sleep_white_list)));
        mListView = (ListView) findViewById(R.id.lVListCell);
        layoutFooter = getLayoutInflater().inflate(
                R.layout.view_whitelisted_app_footer, null);
        mShowAllApp = (Button) layoutFooter
                .findViewById(R.id.bnShowApp);
        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        pm = getPackageManager();
        mDB = DbHelper.getInstance(mContext);
        packageinfoRunning = new PackagesInfo(this);
        packageinfoSetUp = new PackagesInfo(this, "");
        mShowAllApp.setOnClickListener(mShowAllApplication);
        mListView.setOnItemClickListener(this);
        refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position,
                            long id) {
        // The footer row's position equals the adapter count, so taps on it, and any stray
        // position, return here.
        if (position < 0 || position >= this.adapter.getCount()) {
            return;
        }
        if (key == KEY_WHITE_LIST_APP) {
            // Stored in a field as well as passed on, so the last tapped row stays reachable after
            // the dialog opens.
            mDetailProcess = (DetailProcess) adapter.getItemAtPosition(position);
            if (mDetailProcess != null) {
                AlertDialog.Builder alert = ShowClick(mDetailProcess, view);
                alert.show();
            }
        } else {
            CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
            // Deep-sleep mode has no dialog; the tap just inverts the row's checkbox.
            cb.setChecked(!cb.isChecked());
        }
    }

    public void refresh() {
        // The spinner shows while the process scan runs and is hidden in the UI-thread callback.
        this.setProgressBarIndeterminateVisibility(true);
        new Thread(new Runnable() {

            public void run() {
                if (key == KEY_WHITE_LIST_APP) {
                    getRunningProcessWhiteApp();
                } else {
                    getRunningProcessWhitelistDS();
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        setProgressBarIndeterminateVisibility(false);
                        // The footer is added before setAdapter, the order older ListView versions
                        // require for footers to appear.
                        mListView.addFooterView(layoutFooter);
                        mListView.setAdapter(adapter);
                    }
                });
            }
        }).start();
    }
}
