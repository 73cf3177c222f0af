/*
 * Builds a new action object for a numeric action id, 1 through 14, with a fresh instance on every
 * call.
 */
package com.belrolia.model;

public class SharedActionFactory implements ActionFactory {

    @Override
    public SettingToggleAction create(int idAction) {
        // Each case matches the id the subclass passes to its super constructor: 1 is WiFiAction,
        // 4 is SyncNowAction, and 10 is SoundAction.
        switch (idAction) {
            case 1:
                return new WiFiAction();
            case 2:
                return new MobileDataAction();
            case 3:
                return new BrightnessAction();
            case 4:
                return new SyncNowAction();
            case 5:
                return new BluetoothAction();
            case 6:
                return new ScreenoffTimeAction();
            case 7:
                return new AutoSyncAction();
            case 8:
                return new ScreenOrientationAction();
            case 9:
                return new AirPlaneAction();
            case 10:
                return new SoundAction();
            case 11:
                return new LockScreenAction();
            case 12:
                return new FlashLightAction();
            case 13:
                return new RunningServiceAction();
            case 14:
                return new AppManagerAction();
        }
        // Any other id, including 0 or a negative one, gives null, so callers must check the
        // result.
        return null;
    }

}
