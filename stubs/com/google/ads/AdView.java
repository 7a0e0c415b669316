package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (ad services are not rebuilt here): a plain view that
 * main.xml inflates, whose loadAd requests nothing.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK's, this requests no ad.
     */
    public void loadAd(AdRequest request) {
    }
}
