/*
 * Shows an interstitial in onCreate only when the launching intent carries fullscreen_adkey.
 * Without that extra the screen opens with no ad.
 */
package app.master.boostmaster.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import master.app.libad.AdManager;

/**
 * The screen that the junk-clean screen goes on to after a clean. It shows the interstitial whose
 * key it is handed in "fullscreen_adkey".
 */
public class OptimizeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("fullscreen_adkey")) {
            try {
                // The 0 default is never used, because the extra was checked first. An AdException
                // is printed and the screen still opens.
                AdManager.getInstance().showInterstitial(getIntent().getIntExtra("fullscreen_adkey", 0), 5, 10, "non_unlock_screen");
            } catch (AdManager.AdException e) {
                e.printStackTrace();
            }
        }
    }
}
