/*
 * Shows the rate dialog. Rate now stores the current time in AppPrefs, which turns
 * AdHelper.shouldShowRate off, then opens this package's store page with an ACTION_VIEW intent.
 * Rate later only closes the dialog and stores nothing, so the prompt can come back.
 */
package app.master.boostmaster.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.a2.clean.free.app.R;

import app.master.boostmaster.data.AppPrefs;

public class RateHelper {

    private Context context;

    private RateHelper(Context context) {
        this.context = context;
    }

    public static RateHelper getInstance(Context context) {
        return new RateHelper(context);
    }

    /**
     * Rating stores the rate time, so the app does not ask again, and opens the app's store page.
     */
    public void showRateDialog() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The time is stored before the intent is sent, so the choice is kept even
                        // if starting the activity throws.
                        AppPrefs.getInstance().setRateTime(System.currentTimeMillis());
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }
}
