/*
 * Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): the splash settings, which
 * the stand-in takes and never shows.
 */
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public enum Theme { OCEAN }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }
}
