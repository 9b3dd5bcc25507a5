// Stand-in for b.a.a.a.a_2, most likely the ProGuard name of JodaTimeAndroid, whose a(Context) is
// JodaTimeAndroid.init(context): it loads joda's time-zone data from Android resources.
// Here org.a.a delegates to the joda-time jar, which carries its own zone data, so there is nothing to load.
package b.a.a.a;

import android.content.Context;

public class a_2 {

    /** JodaTimeAndroid.init: nothing to do (see the class comment). */
    public static void a(Context context) {
    }
}
