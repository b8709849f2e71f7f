// Stand-in for the billing service that JiamiPay hands its orders to, which cannot be had here: it takes every
// order and answers it unpaid (failed), posted to the main looper as a billing service answers later;
// only a test's own setAnswer(PAID) (or CANCELLED) makes it answer otherwise.
package com.billing;

import android.os.Handler;
import android.os.Looper;

public class BillingService {
    public static final int PAID = 0;
    public static final int CANCELLED = 1;
    public static final int FAILED = 2;

    public interface Callback {
        void onResult(int result, String msg);
    }

    private static int sAnswer = FAILED;

    public static void setAnswer(int answer) {
        sAnswer = answer;
    }

    public static boolean order(String payCode, int price, String goods, String orderId, Callback callback) {
        final int answer = sAnswer;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(answer, answer == FAILED ? "no billing service here" : ""));
        return true;
    }
}
