/*
 * Shows a full-screen PopupWindow holding one ad, dropped down from an anchor view. The helper
 * remembers that window so the screen can ask isShowing and call dismiss. Closing it by any route
 * puts the given status bar colour back through the dismiss listener.
 */
package app.master.boostmaster.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.a2.clean.free.app.R;

/**
 * The ad popup that the title bar's ad button opens. Back closes it through the screen.
 */
public class PopupHelper {

    private static PopupHelper instance;
    private Context context;
    private PopupWindow popupWindow;

    private PopupHelper(Context context) {
        this.context = context;
    }

    /**
     * One per screen, so that the screen can ask whether its popup is showing.
     */
    public static PopupHelper getInstance(Context context) {
        // A different Context replaces the helper, so an earlier screen's popup is forgotten.
        // Calls from the same screen share one popupWindow.
        if (instance == null || instance.context != context)
            instance = new PopupHelper(context);
        return instance;
    }

    /**
     * @param statusBarColor the status bar colour to put back when the popup closes
     */
    public void showPopup(final Context context, View anchor, int x, int y, final int statusBarColor) {
        View content = LayoutInflater.from(context).inflate(R.layout.popup_layout, null);
        AdHelper.getInstance(context).loadAd((FrameLayout) content.findViewById(R.id.popup_ad_container), 1,
                context.getResources().getInteger(R.integer.AD_CLEAN_RESULT));
        // Each call makes a new window and overwrites the field, so only the latest popup is
        // tracked.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // setStatusBarColor exists from API 21 on. Here context has to be an Activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    ((Activity) context).getWindow().setStatusBarColor(statusBarColor);
            }
        });
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
