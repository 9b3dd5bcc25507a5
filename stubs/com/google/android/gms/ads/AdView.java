/*
 * Stand-in for AdMob's banner view (com.google.android.gms.ads.AdView). It is a plain View (inflated from
 * activity_home, looked up by id) that keeps its listener and the last request, but loads nothing: there is no ad
 * server, so no listener callback ever fires and the banner stays as the app left it (GONE). It draws nothing and,
 * when wrap_content, measures 0 x 0.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener adListener;
    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** With no ad loaded there is nothing to show: wrap_content measures as 0 x 0, as an empty real AdView does. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
    }

    /** Loads nothing (no ad server): the request is kept and no callback follows. */
    public void loadAd(AdRequest request) {
        this.lastRequest = request;
    }
}
