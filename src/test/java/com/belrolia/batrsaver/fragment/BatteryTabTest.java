/*
 * Exercises the battery tab of the main screen and the screens it opens: level and time texts,
 * charge stage icons, the charge history calendar, the quick toggle grid, the optimize screen and
 * the threshold editor. setUp clears the Config and DbHelper singletons so each test's application
 * builds fresh ones, then posts a sticky battery state of 80% discharging. Broadcasts and clicks
 * are followed by idle, which advances the main looper by 500 ms so posted and delayed work up to
 * then runs. follow checks which activity the last click started and builds it from that intent.
 */
package com.belrolia.batrsaver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.belrolia.batrsaver.R;
import com.belrolia.batrsaver.activity.BatteryEditor;
import com.belrolia.batrsaver.activity.ChargeDetailStatusActivity;
import com.belrolia.batrsaver.activity.ChargeHistoryActivity;
import com.belrolia.batrsaver.activity.MainActivity;
import com.belrolia.batrsaver.activity.OptimizeActivity;
import com.belrolia.batrsaver.db.DbHelper;
import com.belrolia.batrsaver.model.BluetoothAction;
import com.belrolia.batrsaver.model.WiFiAction;
import com.belrolia.batrsaver.service.MasterService;
import com.belrolia.batrsaver.service.TaskService;
import com.belrolia.batrsaver.util.Config;
import com.belrolia.batrsaver.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BatteryTabTest {

    private Application app;

    @Before
    public void setUp() {
        // the app's singletons keep the first test's context
        ReflectionHelpers.setStaticField(Config.class, "instance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "INSTANCE", null);
        app = RuntimeEnvironment.getApplication();
        // Default state for every test: 80 of 100, discharging.
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);
    }

    private void battery(int level, int status) {
        // Scale is always 100, so level is the percentage; each sticky intent replaces the one
        // before.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", level).putExtra("scale", 100).putExtra("status", status));
        idle();
    }

    private static void idle() {
        // idleFor advances simulated time, so tasks posted with a delay of up to 500 ms also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private MainActivity main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return next;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void statusShowsLevelAndTheLearnedTimes() {
        Robolectric.buildService(MasterService.class).create();
        MainActivity a = main();
        battery(70, BatteryManager.BATTERY_STATUS_DISCHARGING);
        // The drop from 80 to 70 percent gives Config a learned time per percent, which must be
        // below 613636.
        long perPercent = Config.get(app).getAverageBatteryTimeRemaining();
        assertTrue(perPercent < 613636);
        assertEquals("70%", text(a, R.id.level));
        assertEquals(app.getString(R.string.time_left), text(a, R.id.text_remaining));
        // The shown remaining time is that per-percent value times the 70 percent left, formatted
        // by Util.converTime.
        assertEquals(Util.converTime(perPercent * 70).toString(), text(a, R.id.time_remaining));

        // Charging at 90% with power connected must switch the label to the time until charged,
        // select the full-charge stage rather than trickle, and record when power was connected.
        battery(90, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        idle();
        assertEquals(app.getString(R.string.time_charge_left), text(a, R.id.text_remaining));
        assertTrue(a.findViewById(R.id.image_full_charge).isSelected());
        assertFalse(a.findViewById(R.id.image_trickle_charge).isSelected());
        assertNotEquals(-1, Config.get(app).getTimePowerConnected());
    }

    @Test
    public void chargerEventsMarkTheDayInTheHistory() {
        MainActivity a = main();
        for (String action : new String[] {Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED}) {
            // Cleared on each pass so the next started service is the one this broadcast caused.
            shadowOf(app).clearStartedServices();
            app.sendBroadcast(new Intent(action));
            idle();
            Intent task = shadowOf(app).getNextStartedService();
            assertEquals(TaskService.class.getName(), task.getComponent().getClassName());
            // Each charger broadcast must start TaskService; the service is then started here with
            // the recorded intent.
            ServiceController<TaskService> service = Robolectric.buildService(TaskService.class, task);
            service.create().startCommand(0, 1);
            // The service handles its command on the looper in its mServiceLooper field, so that
            // looper is idled to finish the work before the history opens.
            shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
        }
        a.findViewById(R.id.action_history_charge).performClick();
        ChargeHistoryActivity history = follow(a, ChargeHistoryActivity.class);

        GridView grid = (GridView) history.findViewById(R.id.gridview);
        // Today's cell is found by its yyyy-MM-dd text in the adapter's dayString list; Locale.US
        // keeps the digits in the same form.
        int today = history.adapter.dayString.indexOf(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        View day = grid.getAdapter().getView(today, null, grid);
        // A day with charge events shows the charge icon, and clicking it lists one line per
        // event, two here.
        assertEquals(View.VISIBLE, day.findViewById(R.id.detail_charge_icon).getVisibility());
        grid.performItemClick(day, today, 0);
        assertEquals(2, ((LinearLayout) history.findViewById(R.id.text)).getChildCount());
    }

    @Test
    public void tappingADayOfThePreviousMonthShowsThatMonth() {
        ChargeHistoryActivity history = Robolectric.buildActivity(ChargeHistoryActivity.class).setup().get();
        idle();
        // a month that starts on a Sunday has no day of the month before in its first cell
        while (history.adapter.dayString.get(0).endsWith("-01")) {
            history.findViewById(R.id.previous).performClick();
        }
        // The loop stops at a month whose first cell is a day of the month before; clicking that
        // cell must move the title to the earlier month and list no entries.
        String shown = text(history, R.id.title);
        GridView grid = (GridView) history.findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertNotEquals(shown, text(history, R.id.title));
        assertEquals(0, ((LinearLayout) history.findViewById(R.id.text)).getChildCount());
    }

    @Test
    public void twoHistoryScreensEachKeepTheirOwnMonth() {
        ChargeHistoryActivity first = Robolectric.buildActivity(ChargeHistoryActivity.class).setup().get();
        ChargeHistoryActivity second = Robolectric.buildActivity(ChargeHistoryActivity.class).setup().get();
        idle();
        // Moving the second screen forward must leave the first one's month alone, so its cell 14
        // still carries the first screen's year and month.
        second.findViewById(R.id.next).performClick();
        String shown = new SimpleDateFormat("yyyy-MM", Locale.US).format(first.month.getTime());
        GridView grid = (GridView) first.findViewById(R.id.gridview);
        assertTrue(((String) grid.getAdapter().getItem(14)).startsWith(shown));
    }

    @Test
    public void toggleGridShowsEachToggleOnceWhenItsViewIsMadeAgain() {
        MainActivity a = main();
        int count = ((GridView) a.findViewById(R.id.grid_action)).getAdapter().getCount();
        FragmentManager fm = a.getSupportFragmentManager();
        Fragment battery = null;
        for (Fragment f : fm.getFragments()) if (f instanceof BatteryFragment) battery = f;
        // what a pager does with a page that leaves it and comes back
        fm.beginTransaction().detach(battery).commitNow();
        // Once the view is made again, the grid must hold the same number of toggles as before,
        // not a second set.
        fm.beginTransaction().attach(battery).commitNow();
        assertEquals(count, ((GridView) battery.getView().findViewById(R.id.grid_action)).getAdapter().getCount());
    }

    @Test
    public void stageIconOpensTheChargeStages() {
        MainActivity a = main();
        a.findViewById(R.id.image_fast_charge).performClick();
        follow(a, ChargeDetailStatusActivity.class);
    }

    /**
     * Clicks the first grid item that is an instance of the given class, and fails if there is
     * none.
     */
    private static void tap(GridView grid, Class<?> action) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (action.isInstance(grid.getAdapter().getItem(i))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError(action.getSimpleName() + " is not in the grid");
    }

    @Test
    public void quickTogglesSwitchWifiAndBluetooth() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth starts off and Wi-Fi's starting state is kept, so each toggle is checked
        // against the opposite state.
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_OFF);
        boolean wifiOn = wifi.isWifiEnabled();
        // a device with Bluetooth, as the application finds it at start
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        // The application is created again so it reads the Bluetooth feature set just above.
        app.onCreate();
        GridView grid = (GridView) main().findViewById(R.id.grid_action);
        tap(grid, WiFiAction.class);
        tap(grid, BluetoothAction.class);
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        assertTrue(bluetooth.isEnabled());
    }

    /**
     * Installs a package with that name and returns a process entry for it with pid 0 and no
     * package list.
     */
    private RunningAppProcessInfo running(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        return new RunningAppProcessInfo(pkg, 0, null);
    }

    @Test
    public void optimizeKillsTheAppsNotSparedAndAppliesTheCheckedToggles() throws Exception {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Two running apps, of which the home app is the one resolving the HOME intent; Wi-Fi is
        // on before optimizing.
        shadowOf(am).setProcesses(Arrays.asList(running("com.example.game"), running("com.example.home")));
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        MainActivity a = main();
        a.findViewById(R.id.action_optimize).performClick();
        OptimizeActivity optimize = follow(a, OptimizeActivity.class);
        Button button = (Button) optimize.findViewById(R.id.btn_optimizenow_optimizeactivity);
        String now = app.getString(R.string.btn_optimizenow_OptimizeActivity);
        // Waits up to 100 × 20 ms, two seconds, for the button to show its optimize text, idling
        // the main looper each time so results posted from background work arrive.
        for (int i = 0; i < 100 && !now.equals(button.getText().toString()); i++) {
            Thread.sleep(20);
            idle();
        }
        // Only one running app must be counted, so the home app is left out.
        assertTrue(text(optimize, R.id.tV_SizeappRunning_OptimizeActivity).startsWith("1 "));
        button.performClick();
        // The shadow keeps the last package passed to killBackgroundProcesses, which must be the
        // game; the checked Wi-Fi toggle must have switched Wi-Fi off.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void thresholdsAreSavedAndShownAgain() {
        // Spinner positions 3 and 4 must be saved as a discharge of 15 and a recharge of 60
        // percent.
        BatteryEditor editor = Robolectric.buildActivity(BatteryEditor.class).setup().get();
        ((Spinner) editor.findViewById(R.id.spin_discharge)).setSelection(3);
        ((Spinner) editor.findViewById(R.id.spin_recharge)).setSelection(4);
        idle();
        assertEquals(15, Config.get(app).getBatteryDischargePercent());
        assertEquals(60, Config.get(app).getBatteryRechargePercent());

        // A new editor must select the same positions again from the saved values.
        editor = Robolectric.buildActivity(BatteryEditor.class).setup().get();
        idle();
        assertEquals(3, ((Spinner) editor.findViewById(R.id.spin_discharge)).getSelectedItemPosition());
        assertEquals(4, ((Spinner) editor.findViewById(R.id.spin_recharge)).getSelectedItemPosition());
    }
}
