/*
 * Reward adapter base that adds show(Activity) to the common adapter contract.
 */
package com.bratalin.core.api;

import android.app.Activity;

public abstract class BaseCustomRewardAdapter extends ATBaseAdAdapter {
    public abstract void show(Activity activity);
}
