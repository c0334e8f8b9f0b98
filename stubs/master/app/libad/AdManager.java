// Stand-in for the ad library master.app.libad, which no registry serves: it fetches and shows no ads.
package master.app.libad;

import android.util.Log;
import android.view.ViewGroup;

public class AdManager {
    private static final String TAG = "AdManager";
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /** No ad is fetched, so the container stays empty. */
    public void loadAd(ViewGroup container, int count, int adKey) {
        Log.d(TAG, "no ad for key " + adKey);
    }

    /** No interstitial is fetched, so none is shown. */
    public void showInterstitial(int adKey, int first, int second, String scene) throws AdException {
        Log.d(TAG, "no interstitial for key " + adKey + " (" + scene + ")");
    }

    public static class AdException extends Exception {
    }
}
