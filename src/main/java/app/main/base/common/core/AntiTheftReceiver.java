/*
 * Handles two kinds of broadcast. Each call opens its own SettingsStore and closes it at the end.
 * The alarm's parts live in static fields, so a later broadcast, handled by a fresh receiver
 * instance, can stop what an earlier one started. startAlarm always calls stopAlarm first, so a
 * second start never stacks a second player or blink loop. COLUMN_ANTI_THEFT_RUNNING records
 * whether the alarm was last asked to run or to stop.
 */
package app.main.base.common.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import com.prilabex.mobilehelper.ActivityAntiTheft;

import app.main.base.common.core.data.SettingsStore;

/**
 * Unplugging the charger with anti-theft on opens the anti-theft screen in mode 0;
 * BROADCAST_ANTI_THEFT starts or stops the alarm: sound, vibration and flash as stored.
 */
public class AntiTheftReceiver extends BroadcastReceiver {

    // -- The alarm outlives the receiver that started it

    public static MediaPlayer player;
    /**
     * Toggles the torch on every run and reposts itself. It is null whenever no blink loop is
     * posted, and stopAlarm relies on that to decide whether to switch the torch off.
     */
    public static Runnable blinkRunnable;
    /**
     * Bound to the main looper, so posted blinks run on the main thread and keep running after
     * onReceive returns.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        SettingsStore settings = new SettingsStore(context);
        if(Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            // The ACTIVITY_RUNNING check keeps a second unplug from opening another anti-theft
            // screen while one is already open.
            if(settings.getBoolean("COLUMN_ANTI_THEFT_ENABLE") && !settings.getBoolean("COLUMN_ANTI_THEFT_ACTIVITY_RUNNING")) {
                Intent start = new Intent(context, ActivityAntiTheft.class);
                start.putExtra("EXTRA_MODE", 0);
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(start);
            }
        } else if(intent.getBooleanExtra("BROADCAST_ANTI_THEFT_START", false)) {
            settings.putBoolean("COLUMN_ANTI_THEFT_RUNNING", true);
            // The stored value is separated by underscores; the default "30_5_ON_OFF_3" splits
            // into [30, 5, ON, OFF, 3], read below by index.
            startAlarm(context, settings.getString("COLUMN_ANTI_THEFT_SETTING_VALUE").split("_"));
        } else {
            // Any other intent lands here, including BROADCAST_ANTI_THEFT without the start extra.
            stopAlarm(context);
            settings.putBoolean("COLUMN_ANTI_THEFT_RUNNING", false);
        }
        settings.close();
    }

    /** values: time out, volume (0-10), vibrate, flash, blink speed (1-10). */
    public static void startAlarm(Context context, String[] values) {
        // Releases any player, vibration or blink loop left from an earlier start.
        stopAlarm(context);

        // -- Sound: the default alarm at volume/10 of the alarm stream, none at 0

        int volume = Integer.parseInt(values[1]);
        if(volume > 0) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Scales the stream's maximum: with a maximum of 7 and volume 5, 7 * 5 / 10 = 3 after
            // integer division. Flag 0 shows no volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM) * volume / 10, 0);
            // A failure to load or play the tone is only printed, so vibration and flash still
            // start.
            try {
                player = new MediaPlayer();
                player.setAudioStreamType(AudioManager.STREAM_ALARM);
                player.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                // Looping keeps the tone going until stopAlarm releases the player.
                player.setLooping(true);
                player.prepare();
                player.start();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // -- Vibration, repeating

        if(values[2].equals("ON")) {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 800, 400}, 0);
        }

        // -- Flash, toggled faster as the blink speed rises

        if(values[3].equals("ON") && Build.VERSION.SDK_INT >= 23) {
            final CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Blink speed 1 gives 1100 - 100 = 1000 ms between toggles, and speed 10 gives 100 ms.
            final long interval = 1100 - 100 * Integer.parseInt(values[4]);
            blinkRunnable = new Runnable() {
                // Starts false, so the first run turns the torch on.
                boolean on;

                @Override
                public void run() {
                    on = !on;
                    setTorch(cameraManager, on);
                    handler.postDelayed(this, interval);
                }
            };
            // The first toggle runs at once; each run schedules the next.
            handler.post(blinkRunnable);
        }
    }

    public static void stopAlarm(Context context) {
        if(player != null) {
            player.release();
            player = null;
        }
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).cancel();
        if(blinkRunnable != null) {
            handler.removeCallbacks(blinkRunnable);
            blinkRunnable = null;
            // The last toggle may have left the torch on, so it is switched off explicitly.
            setTorch((CameraManager) context.getSystemService(Context.CAMERA_SERVICE), false);
        }
    }

    /**
     * Applies the state to every camera id. An exception on one id skips the ids after it and is
     * only printed.
     */
    private static void setTorch(CameraManager cameraManager, boolean on) {
        try {
            for(String id : cameraManager.getCameraIdList()) {
                cameraManager.setTorchMode(id, on);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}
