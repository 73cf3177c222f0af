/*
 * Brings CPU cores 1 to 3 online or offline by writing state into each core's sysfs online file
 * through the shell, and holds a public GPS flag.
 */
package com.belrolia.batrsaver.util.settings;

import android.content.Context;

public class SettingUtil {
    public static boolean GPSTOGGLABLE = false;

    public static int tuneCPU(Context context, int state) {
        // Returns 2 when ShellInterface.isSuAvailable() is false, skipping every command. Otherwise it returns 0 even when
        // individual commands fail.
        if (!ShellInterface.isSuAvailable()) {
            return 2;
        }

        // cpu0 is never written. For example, state 0 runs "echo 0 >
        // /sys/devices/system/cpu/cpu1/online", then the same for cpu2 and cpu3.
        String[] cpuNames = {
                "cpu1", "cpu2", "cpu3"
        };

        for (String cpu : cpuNames)
            try {
                ShellInterface.runCommand(new String[] {
                        String.format(
                                "echo %s > /sys/devices/system/cpu/%s/online",
                                Integer.toString(state),
                                cpu)
                });
            } catch (Throwable e) {
                e.printStackTrace();
            }

        return 0;
    }
}
