/*
 * Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): the ad handed to a listener.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
