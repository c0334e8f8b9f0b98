/*
 * Links the result layouts to the ad library and the rate prompt. loadAd passes straight through
 * to AdManager. The two should-methods read AppPrefs and AdConfigManager on each call, so their
 * answers change once the user rates or the config turns rating off. showRate animates the hand
 * and wires the card to RateHelper.
 */
package app.master.boostmaster.helper;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.master.boostmaster.data.AppPrefs;
import master.app.libad.AdManager;
import master.app.libad.config.AdConfigManager;
import master.app.libcleaner.utils.UiUtils;

/**
 * Ads and the rate card on the result layouts.
 */
public class AdHelper {

    private Context context;

    private AdHelper(Context context) {
        this.context = context;
    }

    public static AdHelper getInstance(Context context) {
        return new AdHelper(context);
    }

    public void loadAd(FrameLayout container, int count, int adKey) {
        AdManager.getInstance().loadAd(container, count, adKey);
    }

    /**
     * The rate card is shown until the user has rated, unless rating is disabled.
     */
    public boolean shouldShowRate() {
        return AppPrefs.getInstance().getRateTime() == 0 && !AdConfigManager.getInstance(context).isRateDisabled();
    }

    public boolean shouldHideResultExtras() {
        // True whenever rating is disabled, whether or not the user has already rated.
        return AdConfigManager.getInstance(context).isRateDisabled();
    }

    /**
     * Points the hand at the rate card; tapping the card opens the rate dialog.
     */
    public void showRate(RelativeLayout rateLayout, ImageView handImage) {
        // The hand slides 12 dp left and back, 600 ms each way, without end (REVERSE with INFINITE
        // repeats). Nothing here stops it.
        ObjectAnimator handAnimator = ObjectAnimator.ofFloat(handImage, "translationX", 0, UiUtils.dipToPx(-12));
        handAnimator.setDuration(600);
        handAnimator.setRepeatMode(ValueAnimator.REVERSE);
        handAnimator.setRepeatCount(ValueAnimator.INFINITE);
        handAnimator.start();
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RateHelper.getInstance(context).showRateDialog();
            }
        });
    }
}
