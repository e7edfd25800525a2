/*
 * Stand-in for the ads library's AdView (the ads service can't be had here): a plain placeholder
 * that shows where an ad would be once loadAd is called. Only the members this app calls.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * This stub only sets placeholder text and styling, whereas the real AdView fetches an ad over
     * the network.
     */
    public void loadAd(AdRequest request) {
        setText((request.testDevices.isEmpty() ? "Ad" : "Test Ad") + (adUnitId == null ? "" : " " + adUnitId));
        setGravity(Gravity.CENTER);
        setMinHeight((int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(0xFFFFF3C4);
        setTextColor(0xFF5D4037);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setText(null);
    }
}
