/*
 * Gives an activity the app's AppTheme style. It holds no state.
 */
package app.master.boostmaster.helper;

import android.app.Activity;

import com.a2.clean.free.app.R;

public class ThemeHelper {

    /**
     * Call before setContentView, so the layout is inflated with the theme.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
