/*
 * Stand-in for the app store's billing service, which is not rebuilt here: no purchase is ever
 * made, so every upgrade answers unpaid.
 */
package billing;

import android.app.Activity;

public final class BillingService {

    /** True once the product is paid for; here never. */
    public static boolean purchase(Activity activity, String product) {
        return false;
    }
}
