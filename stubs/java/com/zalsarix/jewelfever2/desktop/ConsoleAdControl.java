package com.zalsarix.jewelfever2.desktop;

import com.zalsarix.jewelfever2.android.AdControl;

/**
 * Stand-in for the phone's ad service, which is not rebuilt here: it only prints each call.
 */
public class ConsoleAdControl implements AdControl {
    @Override
    public void showAds(boolean show) {
        System.out.println(show ? "ads shown" : "ads hidden");
    }
}
