/*
 * Records a pattern as a string of cell digits and redraws it from that string alone. Touch down
 * starts a new pattern and tells the callback. Each down or move event appends any cell whose dot
 * lies within the hit radius of the finger, and lifting reports the finished pattern.
 * clearRunnable empties the pattern and the error state, and is posted either by setPatternState
 * or after a release when clearOnRelease is set. onDraw colours the dots in the pattern, joins
 * them in order, and adds a line from the last dot to the finger.
 */
package com.prilabex.mobilehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 3x3 grid of dots. A touch draws a pattern, reported as the cell numbers 0-8 in the order they
 * were crossed.
 */
public class PatternsLockView extends View {

    /**
     * onStarted runs on every touch down; onComplete runs on release only when at least one cell
     * was crossed.
     */
    public interface GestureCallback {
        void onStarted();

        void onComplete(String pattern);
    }

    private GestureCallback gestureCallback;
    /**
     * Holds the digits 0 to 8, each at most once, in the order crossed; single digits let charAt
     * minus '0' recover each cell.
     */
    private final StringBuilder pattern = new StringBuilder();
    /**
     * error is set by showError and cleared by a new touch down or by clearRunnable.
     */
    private boolean stealthMode, hapticFeedback, clearOnRelease, error;
    private long clearDelayMillis;
    /**
     * A touchX of -1 means no finger is down, and onDraw then skips the line to the finger.
     */
    private float touchX = -1, touchY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            pattern.setLength(0);
            error = false;
            invalidate();
        }
    };

    public PatternsLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The paint's default fill style makes the circles filled, so this width affects only the
        // lines.
        paint.setStrokeWidth(12f);
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    /**
     * Clears the pattern after the delay. Stealth mode draws no lines, and with clearOnRelease each
     * pattern is cleared that long after the finger lifts.
     */
    public void setPatternState(boolean stealthMode, boolean hapticFeedback, boolean clearOnRelease, long clearDelayMillis) {
        this.stealthMode = stealthMode;
        this.hapticFeedback = hapticFeedback;
        this.clearOnRelease = clearOnRelease;
        this.clearDelayMillis = clearDelayMillis;
        // Pending clears are removed first, so at most one is ever waiting.
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, clearDelayMillis);
    }

    /** Shows the drawn pattern in the error colour until it is cleared. */
    public void showError() {
        error = true;
        invalidate();
    }

    private float cellX(int cell) {
        // The column is cell % 3, and its centre lies at (2 × column + 1)/6 of the width. Cell 5
        // is in column 2, so on a 600-pixel-wide view it sits at 500; cellY does the same with row
        // = cell / 3.
        return getWidth() * (cell % 3 * 2 + 1) / 6f;
    }

    private float cellY(int cell) {
        return getHeight() * (cell / 3 * 2 + 1) / 6f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A clear still pending from the previous release would otherwise wipe the new
                // pattern mid-gesture.
                removeCallbacks(clearRunnable);
                pattern.setLength(0);
                error = false;
                if(gestureCallback != null) {
                    gestureCallback.onStarted();
                }
                // falls through: the first dot may be under the finger
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                for(int cell = 0; cell < 9; cell++) {
                    // The hit radius is an eighth of the shorter side. On a 600×600 view that is
                    // 75 pixels, while dot centres are 200 apart, so a touch point hits at most
                    // one cell. Only cells under reported points are added, so a quick swipe that
                    // skips over a cell's radius leaves that cell out.
                    if(Math.hypot(touchX - cellX(cell), touchY - cellY(cell)) < Math.min(getWidth(), getHeight()) / 8f
                            && pattern.indexOf(String.valueOf(cell)) < 0) {
                        pattern.append(cell);
                        if(hapticFeedback) {
                            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                touchX = -1;
                // A tap that crosses no cell reports nothing.
                if(pattern.length() > 0 && gestureCallback != null) {
                    gestureCallback.onComplete(pattern.toString());
                }
                // Without clearOnRelease the pattern stays until the next touch down or until a
                // clear posted by setPatternState runs.
                if(clearOnRelease) {
                    postDelayed(clearRunnable, clearDelayMillis);
                }
                break;
            default:
                // Other actions, such as a cancel, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineColor = error ? Color.rgb(229, 57, 53) : Color.rgb(0, 131, 143);
        for(int cell = 0; cell < 9; cell++) {
            // Dots are coloured even in stealth mode; stealth mode hides only the lines.
            paint.setColor(pattern.indexOf(String.valueOf(cell)) >= 0 ? lineColor : Color.GRAY);
            // The dot radius is half the hit radius used in onTouchEvent.
            canvas.drawCircle(cellX(cell), cellY(cell), Math.min(getWidth(), getHeight()) / 16f, paint);
        }
        if(stealthMode) {
            return;
        }
        paint.setColor(lineColor);
        // Each pair of consecutive digits gives one segment, so the pattern "0124" draws three
        // lines.
        for(int i = 1; i < pattern.length(); i++) {
            int from = pattern.charAt(i - 1) - '0', to = pattern.charAt(i) - '0';
            canvas.drawLine(cellX(from), cellY(from), cellX(to), cellY(to), paint);
        }
        if(touchX >= 0 && pattern.length() > 0) {
            int last = pattern.charAt(pattern.length() - 1) - '0';
            canvas.drawLine(cellX(last), cellY(last), touchX, touchY, paint);
        }
    }
}
