// Stand-in for the ad library master.app.libad, which no registry serves: it fetches and shows no ads; only a test's own call changes its answers.
package master.app.libad.config;

import android.content.Context;

public class AdConfigManager {
    private static AdConfigManager instance;
    private final Context context;
    private int rateMode = 1;
    private boolean rateDisabled;

    private AdConfigManager(Context context) {
        this.context = context;
    }

    /** One per application, so a new application starts from the defaults. */
    public static AdConfigManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new AdConfigManager(context.getApplicationContext());
        return instance;
    }

    public int getRateMode() {
        return rateMode;
    }

    public void setRateMode(int rateMode) {
        this.rateMode = rateMode;
    }

    public boolean isRateDisabled() {
        return rateDisabled;
    }

    public void setRateDisabled(boolean rateDisabled) {
        this.rateDisabled = rateDisabled;
    }
}
