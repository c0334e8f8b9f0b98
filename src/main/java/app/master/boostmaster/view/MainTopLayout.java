/*
 * A LinearLayout header that looks up its child views once, in onFinishInflate. The setters write
 * to those cached views, so they work only after inflation has finished. Progress is scaled to the
 * bar's max, the alpha fades the bar alone, and onListScroll shifts the whole header up with the
 * list.
 */
package app.master.boostmaster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.a2.clean.free.app.R;

/**
 * The header above the junk list: the size found, the scan progress and what is being scanned.
 * Its child views are declared inside it in main_layout.
 */
public class MainTopLayout extends LinearLayout {

    private TextView sizeNumberText;
    private TextView sizeUnitText;
    private ProgressBar progressBar;
    private TextView descText;
    private TextView progressText;

    public MainTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sizeNumberText = (TextView) findViewById(R.id.top_size_number);
        sizeUnitText = (TextView) findViewById(R.id.top_size_unit);
        progressBar = (ProgressBar) findViewById(R.id.top_progress);
        descText = (TextView) findViewById(R.id.top_desc);
        progressText = (TextView) findViewById(R.id.top_text);
    }

    /**
     * @param progress from 0 to 1
     */
    public void setProgress(float progress, String desc, String text) {
        // For example, 0.25 with a max of 100 sets 25. The cast truncates, so 0.999 gives 99.
        progressBar.setProgress((int) (progress * progressBar.getMax()));
        descText.setText(desc);
        progressText.setText(text);
    }

    /**
     * Fades the progress, from 255 (shown) to 0 (gone).
     */
    public void setProgressAlpha(int alpha) {
        // An alpha of 128 gives 128 / 255f, about 0.5. Only the bar fades; the texts do not.
        progressBar.setAlpha(alpha / 255f);
    }

    public void setSizeText(String number, String unit) {
        sizeNumberText.setText(number);
        sizeUnitText.setText(unit);
    }

    /**
     * Moves the header up with the list, as far as the list's header has scrolled away.
     */
    public void onListScroll(int scrollOffset, int headerHeight) {
        // Capped at headerHeight. With a 200 px header, an offset of 150 moves it up 150 px, and
        // an offset of 400 moves it up only 200 px.
        setTranslationY(-Math.min(scrollOffset, headerHeight));
    }
}
