/*
 * Stores one first-launch flag in a private preferences file. A missing key reads as true, so a
 * fresh install counts as a first launch.
 */
package epic.gif.maker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the first-launch flag, which stays true until the splash screen clears it.
 */
public class PrefManager {

    private static final String PREF_NAME = "gif_maker_launch";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        // apply updates the in-memory value at once and writes to disk in the background.
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }
}
