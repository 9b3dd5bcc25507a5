/*
 * Stand-in for android.support.v7.app.c, a ProGuard name of the support activity base (the base of
 * AddBabyActivity and AlarmShow). It is the AppCompatActivity stand-in under a second name, adding nothing.
 */
package android.support.v7.app;

public class c extends AppCompatActivity {

    public c() {
    }
}
