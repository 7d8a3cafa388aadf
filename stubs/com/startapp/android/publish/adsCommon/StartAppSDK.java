/*
 * Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): it takes the account and
 * app ids and does nothing with them.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static void init(Context context, String accountId, String appId) {
    }
}
