/*
 * Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): the splash settings, which
 * the stand-in keeps and never shows.
 */
package com.startapp.android.publish.ads.splash;

public class SplashConfig {

    public enum Theme { OCEAN }

    private Theme theme;

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }
}
