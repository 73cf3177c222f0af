/*
 * Ringer action, id 10. Each execute moves the device ringer mode one step through a fixed cycle.
 * The icon and label query AudioManager on every call, so after execute they show the new mode.
 */
package com.belrolia.model;

import android.content.Context;
import android.media.AudioManager;

import com.belrolia.librarywidget.R;

public class SoundAction extends SettingToggleAction {

    public SoundAction() {
        super(10);
    }

    @Override
    public void execute(Context context, int flag) {
        // Send the analytics event before changing the mode.
        super.execute(context, flag);
        // The switch has no default, so a ringer mode other than the three listed is left
        // unchanged.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Cycle normal -> vibrate -> silent -> normal
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
        }
    }

    @Override
    public int getIcon(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                return R.drawable.action_sound;
            case AudioManager.RINGER_MODE_VIBRATE:
                return R.drawable.action_vibrate;
            case AudioManager.RINGER_MODE_SILENT:
                return R.drawable.action_silence;
            // An unrecognised mode shows the vibrate icon.
            default:
                return R.drawable.action_vibrate;
        }
    }

    @Override
    public String getLabel(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                return context.getString(R.string.label_action_soundnormal);
            case AudioManager.RINGER_MODE_VIBRATE:
                return context.getString(R.string.label_action_soundvibrate);
            case AudioManager.RINGER_MODE_SILENT:
                return context.getString(R.string.label_action_soundsilent);
            // An unrecognised mode gets the normal label, not the vibrate one that getIcon falls
            // back to.
            default:
                return context.getString(R.string.label_action_soundnormal);
        }
    }
}
