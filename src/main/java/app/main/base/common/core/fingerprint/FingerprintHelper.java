/*
 * Adapts the platform FingerprintManager callback to the three-method Callback. startListening
 * begins an authentication with a fresh CancellationSignal and no crypto object, and stopListening
 * cancels it. The signal field doubles as the listening flag: it is cleared before cancel is
 * called, so the error reported for the cancellation finds it null.
 */
package app.main.base.common.core.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Listens for a finger and hands the outcome to its callback.
 */
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {

    public interface Callback {
        void onAuthenticated();

        void onFailed();

        void onError();
    }

    private final FingerprintManager fingerprintManager;
    private final Callback callback;
    private CancellationSignal cancellationSignal;

    public FingerprintHelper(FingerprintManager fingerprintManager, Callback callback) {
        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
    }

    public void startListening() {
        cancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
    }

    /** The error that cancelling brings is not passed on. */
    public void stopListening() {
        if(cancellationSignal != null) {
            // Clearing the field before cancel matters because the cancel error may arrive while
            // cancel is still running.
            CancellationSignal signal = cancellationSignal;
            cancellationSignal = null;
            signal.cancel();
        }
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onAuthenticated();
    }

    @Override
    public void onAuthenticationFailed() {
        // Called for a finger that is read but not recognised; the platform keeps listening
        // afterwards.
        callback.onFailed();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Only errors that arrive while still listening reach the callback.
        if(cancellationSignal != null) {
            callback.onError();
        }
    }
}
