/*
 * Created with the total time and the tick interval in milliseconds. Each tick shows whole seconds
 * left, rounded down, so 4,999 ms reads 4. The finish writes 0 itself and sends
 * BROADCAST_ANTI_THEFT with the start extra, the intent that AntiTheftReceiver starts the alarm
 * for.
 */
package app.main.base.common.core;

import android.content.Intent;
import android.os.CountDownTimer;

import com.prilabex.mobilehelper.ActivityAntiTheft;

/**
 * Counts the time-out down on screen; at zero it asks for the alarm.
 */
public class TimeOutTimer extends CountDownTimer {

    private final ActivityAntiTheft activity;

    public TimeOutTimer(ActivityAntiTheft activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        ActivityAntiTheft.getTimeOutText(activity).setText(String.valueOf(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        ActivityAntiTheft.getTimeOutText(activity).setText("0");
        Intent intent = new Intent("BROADCAST_ANTI_THEFT");
        intent.putExtra("BROADCAST_ANTI_THEFT_START", true);
        activity.sendBroadcast(intent);
    }
}
