/*
 * Stand-in for AdMob's AdSize (com.google.android.gms.ads.AdSize), reduced to what HomeActivity uses: the constant g
 * (the banner size the app asks for; the 7th constant of the real class, SMART_BANNER) and a(Context)
 * (getHeightInPixels). The height is taken as the standard 50dp banner height, converted with the display density.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

public final class AdSize {

    /** Width meaning "the full width of the screen". */
    private static final int FULL_WIDTH = -1;

    /** The smart banner: full width, 50dp high. */
    public static final AdSize g = new AdSize(FULL_WIDTH, 50);

    private final int widthDp;
    private final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** getHeightInPixels(context): the height in dp converted to pixels, rounded. */
    public int a(Context context) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp,
                context.getResources().getDisplayMetrics());
        return Math.round(px);
    }
}
