/*
 * Runs the junk-clean screen. On creation it either shows a recent-result page, when the last
 * clean was less than five minutes ago, or starts a trash scan through TrashManager and lists the
 * findings in an expandable list. Scan callbacks arrive as onScanTypeStart, onProgressUpdate,
 * onScanTypeFinish and onScanFinish; they fill per-type size fields, sizeHistory, the group states
 * and the selection matrix, which each rebuilt TrashExpandableAdapter reads. The clean button
 * swaps in the cleaning layout, stores the selected size and clean time in AppPrefs and starts the
 * clean, and onCleanStart then drives a fixed timeline of delayed animations that ends on the
 * result layout. initViews and onBackPressed read the stored clean time again to choose the start
 * page and the exit path.
 */
package app.master.boostmaster.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.master.boostmaster.BoostApplication;
import app.master.boostmaster.adapter.TrashExpandableAdapter;
import app.master.boostmaster.model.GroupExpandState;
import app.master.boostmaster.data.AppPrefs;
import app.master.boostmaster.helper.AdHelper;
import app.master.boostmaster.helper.PopupHelper;
import app.master.boostmaster.helper.RateHelper;
import app.master.boostmaster.helper.ThemeHelper;
import app.master.boostmaster.view.MainTopLayout;

import com.a2.clean.free.app.R;
import com.airbnb.lottie.LottieAnimationView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import master.app.libad.AdManager;
import master.app.libad.config.AdConfigManager;
import master.app.libcleaner.config.AppConfig;
import master.app.libcleaner.space.TrashApkGroup;
import master.app.libcleaner.space.TrashCacheGroup;
import master.app.libcleaner.space.TrashGroup;
import master.app.libcleaner.space.TrashMemGroup;
import master.app.libcleaner.space.TrashSysGroup;
import master.app.libcleaner.space.TrashViewItem;
import master.app.libcleaner.thread.ThreadPool;
import master.app.libcleaner.trash.ITrashCleanListener;
import master.app.libcleaner.trash.ITrashScanListener;
import master.app.libcleaner.trash.TrashHandler;
import master.app.libcleaner.trash.TrashManager;
import master.app.libcleaner.trash.TrashType;
import master.app.libcleaner.trash.TrashesData;
import master.app.libcleaner.utils.Logger;
import master.app.libcleaner.utils.StringUtils;
import master.app.libcleaner.utils.UiUtils;

/**
 * Listens to its own buttons and to the trash handler's scan and clean callbacks; UI work from
 * those callbacks is posted onto the main thread through ThreadPool.
 */
public class CleanActivity extends AppCompatActivity implements View.OnClickListener, ITrashCleanListener, ITrashScanListener {

    private static final String TAG = CleanActivity.class.getSimpleName();
    /**
     * Group order is fixed as memory, cache, system, APK; onScanTypeFinish addresses groups by
     * these indices 0 to 3, and sizeHistory entries follow the same order.
     */
    private List<TrashGroup> trashGroups = new ArrayList<TrashGroup>();
    private TrashManager trashManager;
    private TrashHandler trashHandler;
    /**
     * One state per group, in trashGroups order, holding the scanned flag and the size shown in
     * each group header.
     */
    private ArrayList<GroupExpandState> groupStates;
    private TrashExpandableAdapter adapter;
    /**
     * Append-only record of per-group running sizes, four entries per changed progress update,
     * shared with every adapter instance built here.
     */
    private ArrayList<Long> sizeHistory;
    /**
     * Per group, per child item checkbox state, shared with each adapter; loadScanResult replaces
     * the rows once the scan finishes.
     */
    private boolean[][] selectionMatrix;
    /**
     * Keyed by group index; initData marks every group as expanded.
     */
    private HashMap<Integer, Boolean> expandedMap;
    private RelativeLayout mainContent;
    private ExpandableListView expandableList;
    private View headerView;
    private MainTopLayout topLayout;
    private int appBarHeight;
    private ImageView rightButton;
    private Button cleanButton;
    private ImageView adButton;
    private LayoutInflater inflater;
    private RelativeLayout mainContainer;
    /**
     * Only scan callbacks whose deep flag equals this value are applied; the shown code never sets
     * it to true.
     */
    private boolean isDeepScan = false;
    /**
     * memSize and the other per-type size fields (trash file, thumbnail, temp, log, empty folder,
     * APK) hold each type's share of the running scan total, recomputed in onProgressUpdate.
     */
    private long memSize;
    private RelativeLayout cleanLayout;
    private TextView trashSizeText;
    private TextView boostingText;
    private ImageView cleaningBackButton;
    private long trashFileSize;
    /**
     * Running sum of the four system-cache types, because each of them reports its own finish with
     * only its own value.
     */
    private long cacheGroupSize;
    private TrashType lastType;//last Trash type during scanning
    private long lastTypeSize;
    /**
     * Cumulative scan size at which the current type began.
     */
    private long typeStartSize;
    private long scanStartTime;
    private long thumbnailSize;
    private long tempFileSize;
    private long logFileSize;
    private long emptyFolderSize;
    private long apkFileSize;
    private int scrollOffset;
    private TrashType currentScanType; // current scan trash type
    private String lastDesc;//last DESC displayed during scanning
    private int lastPercent;// last percent displayed during scanning
    private long totalTrashSize;//total trash size
    private LottieAnimationView cleanAnimation;//cleaning animation view
    /**
     * Unit suffix parsed in onCleanStart and appended by each frame of the cleaned-size count-up.
     */
    private String sizeUnit;
    private int startDelay = 1770;//animation start delay
    private int cleanDuration = 3000;
    private int resultDelay = 1920;
    /**
     * These two horizontal offsets are computed in the result timeline from the screen width and
     * both text widths.
     */
    private int textOffsetLeft;
    private int textOffsetRight;
    /**
     * Passed as the third argument of TrashManager.scan.
     */
    private boolean shouldScan = false;
    private AppPrefs prefs;
    private FrameLayout adContainer;
    private RelativeLayout cleanResultLayout;
    private boolean interstitialShown = false;//show interstitial ad once
    private RelativeLayout alreadyCleanedRateLayout;
    private View alreadyCleanedShareLayout;
    /**
     * True once the screen shows a clean in progress or a recent result rather than a scan.
     */
    private boolean isCleaning;
    /**
     * Written on the UI thread from each matching progress update; onProgressUpdate compares
     * against it to skip unchanged totals.
     */
    private long latestSize = 0;// latest scanned size
    /**
     * The size the counter was last set to, or is animating towards.
     */
    private long displayedSize = 0;// currently displayed scanned size
    /**
     * Allows only one size count-up at a time; its end handler restarts it when a newer size has
     * arrived.
     */
    private boolean sizeAnimating = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout uses the theme.
        ThemeHelper.applyTheme(this);
        setContentView(R.layout.activity_clean);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorTopBack));

        mainContainer = (RelativeLayout) findViewById(R.id.main_container);

        prefs = AppPrefs.getInstance();
        // initData has to run before initViews, which hands trashManager, the groups and the
        // shared state to the scan and to the adapter.
        initData();

        initViews();
        // Launches from the notification carry "from" set to "notification"; that notification is
        // cancelled when the screen opens.
        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("notification"))
            cancelNotification();
    }

    private void cancelNotification() {

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(10086);
    }

    private void initViews() {

        // Clearing the container first means a repeated call does not stack a second copy of the
        // layouts.
        mainContainer.removeAllViews();
        inflater = LayoutInflater.from(getApplicationContext());
        headerView = inflater.inflate(R.layout.header_layout, null, false);

        // With attachToRoot true, inflate returns mainContainer itself, so until mainContent is
        // reassigned below it holds the container and the lookups search the whole inflated main
        // layout.
        mainContent = (RelativeLayout) inflater.inflate(R.layout.main_layout, mainContainer, true);
        expandableList = (ExpandableListView) mainContent.findViewById(R.id.expandablaListView);
        topLayout = (MainTopLayout) mainContent.findViewById(R.id.header_view);
        rightButton = (ImageView) mainContent.findViewById(R.id.main_title_right_button);
        cleanButton = (Button) mainContent.findViewById(R.id.main_clean_button);

        // Re-points mainContent at the inner main_content view, which is then detached from its
        // inflated parent and re-added directly under mainContainer.
        mainContent = (RelativeLayout) mainContent.findViewById(R.id.main_content);
        adButton = (ImageView) mainContent.findViewById(R.id.main_title_ad_button);

        TextView titleText = (TextView) mainContent.findViewById(R.id.main_title_text);
        ImageView leftButton = (ImageView) mainContent.findViewById(R.id.main_title_left_button);


        titleText.setText(R.string.junk_clean);
        leftButton.setOnClickListener(this);
        adButton.setOnClickListener(this);

        // Clean stays disabled until loadScanResult enables it at scan finish, so the handler's
        // trash data is not read before results exist.
        cleanButton.setEnabled(false);
        cleanButton.setTextColor(getResources().getColor(R.color.colorWhite));
        cleanButton.setOnClickListener(this);

        appBarHeight = getResources().getDimensionPixelOffset(R.dimen.app_bar_height);

        rightButton.setOnClickListener(this);

        // A view can have only one parent, so it must be removed before addView or Android throws
        // IllegalStateException.
        if (mainContent.getParent() != null)
            ((ViewGroup) mainContent.getParent()).removeView(mainContent);
        mainContainer.addView(mainContent);
        //cleaned results
        long cleanedTime = prefs.getLastCleanTime();
        // 300000 ms is five minutes, the same window onBackPressed uses; a clean inside it shows
        // the stored result instead of scanning again.
        if (System.currentTimeMillis() - cleanedTime < 300000) {

            isCleaning = true;
            mainContent.setVisibility(View.GONE);

            // This inflate also returns mainContainer, so the lookups below search the whole
            // container, including the hidden main content.
            cleanResultLayout = (RelativeLayout) inflater.inflate(R.layout.junk_already_cleaned_layout, mainContainer, true);

            TextView cleanedText = (TextView) cleanResultLayout.findViewById(R.id.cleaned_trash_size);


            cleanedText.setText(prefs.getCleanedSize());
            // When no cleaned size has been stored yet, a fixed text is shown instead.
            if (TextUtils.isEmpty(prefs.getCleanedSize()))
                cleanedText.setText("30.9MB");
            //share and rate view
            alreadyCleanedRateLayout = (RelativeLayout) cleanResultLayout.findViewById(R.id.already_cleaned_rate_layout);
            alreadyCleanedShareLayout = cleanResultLayout.findViewById(R.id.already_cleaned_share_layout);
            ImageView rateHandIcon = (ImageView) cleanResultLayout.findViewById(R.id.rate_hand);
            //bottom ad container
            FrameLayout bottomAdLayout = (FrameLayout) cleanResultLayout.findViewById(R.id.cleaned_finish_ad_container);

            bottomAdLayout.setVisibility(View.VISIBLE);
            AdHelper.getInstance(CleanActivity.this).loadAd(bottomAdLayout, 10,  getResources().getInteger(R.integer.AD_CLEAN_RESULT));

            //top ad container
            FrameLayout topAdLayout = (FrameLayout) cleanResultLayout.findViewById(R.id.cleaned_finish_ad_container_upper);

            // Picks exactly one layout: the rate prompt with share and top ad hidden; everything
            // hidden; or, when neither flag holds, rate and share hidden while the top ad
            // container keeps its layout-defined visibility.
            if (AdHelper.getInstance(CleanActivity.this).shouldShowRate()) {
                alreadyCleanedRateLayout.setVisibility(View.VISIBLE);

                AdHelper.getInstance(CleanActivity.this).showRate(alreadyCleanedRateLayout, rateHandIcon);
                alreadyCleanedShareLayout.setVisibility(View.GONE);
                topAdLayout.setVisibility(View.GONE);

            } else if (AdHelper.getInstance(CleanActivity.this).shouldHideResultExtras()) {
                alreadyCleanedShareLayout.setVisibility(View.GONE);
                alreadyCleanedRateLayout.setVisibility(View.GONE);
                rateHandIcon.setVisibility(View.GONE);
                topAdLayout.setVisibility(View.GONE);
            } else if (!AdHelper.getInstance(CleanActivity.this).shouldHideResultExtras() && !AdHelper.getInstance(CleanActivity.this).shouldShowRate()) {
                alreadyCleanedRateLayout.setVisibility(View.GONE);
                rateHandIcon.setVisibility(View.GONE);
                alreadyCleanedShareLayout.setVisibility(View.GONE);
            }


            // After one second the rate dialog is offered only when the junk-clean counter is
            // exactly 5, rate mode is 1, rating is not disabled and the stored rate time is 0; the
            // counter rises on each clean click, so this matches a single count value.
            ThreadPool.postOnUiDelayed(new Runnable() {
                @Override
                public void run() {
                    //rate dialog
                    if (AppPrefs.getInstance().getJunkCleanTimes() == 5) {
                        if (AdConfigManager.getInstance(getApplicationContext()).getRateMode() == 1 && !AdConfigManager.getInstance(getApplicationContext()).isRateDisabled() && AppPrefs.getInstance().getRateTime() == 0) {
                            RateHelper.getInstance(CleanActivity.this)
                                    .showRateDialog();
                        }
                    }
                }
            }, 1000);

            ImageView rightSettingButton = (ImageView) cleanResultLayout.findViewById(R.id.already_cleaned_system_setting);
            ImageView finishAdIcon = (ImageView) cleanResultLayout.findViewById(R.id.already_cleaned_ad_icon);
            ImageView backButton = (ImageView) cleanResultLayout.findViewById(R.id.already_cleaned_back);


            rightSettingButton.setOnClickListener(this);
            finishAdIcon.setOnClickListener(this);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
        else
        {
            isCleaning = false;
            // start scan data
            trashHandler = trashManager.scan(this, false, shouldScan);

            // The initial adapter is built before any results; it is replaced on each matching
            // type finish and again at scan finish.
            adapter = new TrashExpandableAdapter(this, trashGroups, groupStates, expandedMap, false, sizeHistory, selectionMatrix);
            expandableList.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // The header is added before setAdapter and cannot be selected; its height drives the
            // top layout's collapse while scrolling.
            expandableList.addHeaderView(headerView, null, false);
            expandableList.setAdapter(adapter);

            expandableList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Recomputes the pixel offset on every scroll callback and passes it, with the
                    // header height, to the top layout.
                    scrollOffset = getListScrollOffset(view);
                    topLayout.onListScroll(scrollOffset, headerView.getHeight());
                }
            });

            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v,
                                            int groupPosition, long id) {
                    // Returning true consumes the click so the default toggle does not also run;
                    // expandGroup with false opens the group without its animation.
                    if (parent.isGroupExpanded(groupPosition))
                        parent.collapseGroup(groupPosition);
                    else
                        parent.expandGroup(groupPosition, false);
                    return true;
                }
            });
        }
    }

    /**
     * Estimates the pixels scrolled from the first visible child, treating every row as that
     * child's height, and adds the app bar height once position 0 has scrolled out. Example: child
     * height 100, first visible position 2, its top at -30 and an app bar of 56 give 200 + 30 + 56
     * = 286; at position 0 with top -30 the result is 30.
     */
    public int getListScrollOffset(AbsListView view) {
        View anchorView = view.getChildAt(0);
        // An empty list has no child yet, so the offset is 0.
        if (anchorView == null) return 0;

        int firstPosition = view.getFirstVisiblePosition();
        int firstViewTop = anchorView.getTop();

        return anchorView.getHeight() * firstPosition + (-firstViewTop + (firstPosition >= 1 ? appBarHeight : 0));
    }

    private void initData() {

        groupStates = new ArrayList<GroupExpandState>();
        expandedMap = new HashMap<Integer, Boolean>();
        trashManager = TrashManager.getInstance(BoostApplication.getInstance());

        trashGroups.clear();
        trashGroups.add(new TrashMemGroup());
        trashGroups.add(new TrashCacheGroup());
        trashGroups.add(new TrashSysGroup());
        trashGroups.add(new TrashApkGroup());

        sizeHistory = new ArrayList<Long>();
        // One row per group; loadScanResult sizes each row to its group's child items.
        selectionMatrix = new boolean[trashGroups.size()][1000];

        // Each group starts with a fresh state object at the same index as in trashGroups.
        for (int i = 0; i < trashGroups.size(); i++) {
            GroupExpandState expandState = new GroupExpandState();
            groupStates.add(expandState);
            expandedMap.put(i, true);
        }

    }


    @Override
    public void onClick(View view) {

        // Ids from the scan, cleaning and result layouts share one action per group, so one
        // handler serves whichever layout is currently shown.
        switch (view.getId()) {
            case R.id.cleaned_finish_setting:
            case R.id.already_cleaned_system_setting:
            case R.id.main_title_right_button: {
                startActivity(new Intent(this, MenuActivity.class));
                break;
            }
            case R.id.cleaning_back:
            case R.id.already_cleaned_back:
            case R.id.main_title_left_button: {

                onBackPressed();
                break;
            }
            case R.id.cleaned_finish_ad_icon:
            case R.id.already_cleaned_ad_icon:
            case R.id.main_title_ad_button: {

                // The status bar colour is captured at click time and passed to the popup; 500 ms
                // later the bar switches to the popup background colour.
                int color = getResources().getColor(R.color.colorTopBack);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    color = getWindow().getStatusBarColor();
                ThreadPool.postOnUiDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                            getWindow().setStatusBarColor(getResources().getColor(R.color.pop_view_bg_start_color));
                    }
                }, 500);
                // The y offset passed is the negative of the button's bottom edge, its y position
                // plus its measured height.
                PopupHelper.getInstance(CleanActivity.this).showPopup(this, adButton, 0, (int) -(adButton.getY() + adButton.getMeasuredHeight()), color);
                break;
            }
            //检测完成后点击清理
            case R.id.main_clean_button: {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_splash_bg_start_color));

                //已成功清理
                isCleaning = true;

                // Both counters rise once per clean click; the rate-dialog checks compare the
                // junk-clean counter with 5.
                AppPrefs.getInstance().setCleanCount(AppPrefs.getInstance().getCleanCount() + 1);

                AppPrefs.getInstance().setJunkCleanTimes(AppPrefs.getInstance().getJunkCleanTimes() + 1);
                mainContent.setVisibility(View.GONE);
                // inflate again returns mainContainer, so cleanLayout is the whole container and
                // the findViewById calls below reach the views that clean_layout added to it.
                cleanLayout = (RelativeLayout) inflater.inflate(R.layout.clean_layout, mainContainer, true);
                cleanLayout.setVisibility(View.VISIBLE);

                adContainer = (FrameLayout) cleanLayout.findViewById(com.appnext.core.R.id.ad_container);

                trashSizeText = (TextView) findViewById(R.id.trash_size);
                boostingText = (TextView) findViewById(R.id.boosting);
                cleaningBackButton = (ImageView) findViewById(R.id.cleaning_back);
                cleaningBackButton.setOnClickListener(this);
                ImageView settingButton = (ImageView) findViewById(R.id.cleaned_finish_setting);
                settingButton.setOnClickListener(this);


                ImageView finishAdIcon = (ImageView) findViewById(R.id.cleaned_finish_ad_icon);
                finishAdIcon.setOnClickListener(this);
                //start clean action.......
                totalTrashSize = trashHandler.getTrashesData().getSelectedTrahSize(false);
                String cleanedSizeStr = StringUtils.formatBytes(totalTrashSize);
                prefs.setCleanedSize(cleanedSizeStr);
                // The clean callbacks come back to this activity, where onCleanStart starts the
                // animation timeline.
                trashHandler.clean(false, this);
                // The same timestamp drives the five-minute result window in initViews and
                // onBackPressed.
                long cleanedCurrentTime = System.currentTimeMillis();
                prefs.setLastCleanTime(cleanedCurrentTime);
                prefs.setLastJunkCleanTime(cleanedCurrentTime);
                // Broadcasts an app-specific action so other components can react to the clean.
                Intent cleaningIntent=new Intent("master.app.boostmaster.clean");
                sendBroadcast(cleaningIntent);
                break;
            }

        }
    }

    @Override
    public void onScanStart() {
    }

    @Override
    public void onScanStart(boolean deep) {

    }

    /**
     * Called repeatedly during a scan with the running total across all types; it splits that
     * total into per-type shares and updates the progress bar and the counting size text.
     */
    @Override
    public void onProgressUpdate(boolean deep, final String desc, final int percent, final long size) {

        // The baseline moves on the first update of a new type, which carries the total before it.
        if (lastType != currentScanType) {
            typeStartSize = size;
            lastType = currentScanType;
        }

        // latestSize is updated only on the UI thread further down, so this compares with the last
        // total already applied there; an unchanged total adds nothing to sizeHistory.
        if (latestSize != size) {
            // Example: memory finishes at 40 MB, so the first trash-file update, carrying 40 MB,
            // sets typeStartSize to 40 MB; a later update of 55 MB leaves trashFileSize at 15 MB.
            switch (currentScanType) {
                case APP_MEM: {
                    // typeStartSize holds the cumulative size at which the current type began.
                    // Each field therefore keeps only that type's share of the running total.
                    memSize = size - typeStartSize;
                    break;
                }
                case APP_TRASH_FILE: {
                    trashFileSize = size - typeStartSize;
                    break;
                }
                case THUMBNAIL: {
                    thumbnailSize = size - typeStartSize;
                    break;
                }
                case TEMP_FILE: {
                    tempFileSize = size - typeStartSize;
                    break;
                }
                case LOG_FILE: {
                    logFileSize = size - typeStartSize;
                    break;
                }
                case EMPTY_FOLDER: {
                    emptyFolderSize = size - typeStartSize;
                    break;
                }
                case APK_FILE: {
                    apkFileSize = size - typeStartSize;
                    break;
                }
                // APP_CACHE and any other type reaching here change no field, but the four entries
                // below are still appended.
                default: {
                    break;
                }
            }

            // Entries go in group order: memory, trash file, cache (thumbnail, temp, log and empty
            // folder summed) and APK, so entry 4k+g is group g after the k-th change.
            sizeHistory.add(memSize);
            sizeHistory.add(trashFileSize);
            sizeHistory.add(thumbnailSize + tempFileSize + logFileSize + emptyFolderSize);
            sizeHistory.add(apkFileSize);

        }
        // Progress display happens only for callbacks whose deep flag matches.
        if (isDeepScan == deep) {
            lastDesc = desc;
            lastPercent = percent;
            // Runs 500 ms later; the bar fraction reads lastPercent at run time, the newest update
            // by then, while the percent text and the 100 check use this call's percent.
            ThreadPool.postOnUiDelayed(new Runnable() {
                @Override
                public void run() {

                    // Scales 0 to 100 into 0.0 to 1.0, for example 73 becomes 0.73.
                    float scanningPercent = (float) (lastPercent * 0.01);
                    String splitDesc = "Scanning  " + percent + "%";
                    Log.d(TAG, "DESC:" + desc + "size:" + size);
                    topLayout.setProgress(scanningPercent, lastDesc, splitDesc);

                    // At 100 the description is replaced by the formatted total, and the progress
                    // part fades from alpha 255 to 0 over one second.
                    if (percent == 100) {

                        topLayout.setProgress(scanningPercent, StringUtils.formatBytes(size), splitDesc);
                        ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 0);
                        alphaAnim.setDuration(1000);
                        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator) {
                                topLayout.setProgressAlpha((Integer) animator.getAnimatedValue());
                            }
                        });
                        alphaAnim.start();

                    }
                }
            }, 500);
            // Stores the total and starts a count-up only when the total has grown and none is
            // running; a running count-up picks up latestSize in its end handler.
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    latestSize = size;
                    if (displayedSize < size && !sizeAnimating)
                        updateCleanedSize(size);
                }
            });
        }
    }

    //扫描过程中
    private void updateCleanedSize(long latestSize) {

        // count up only for the first size or while staying in MB, otherwise show the value directly
        if (displayedSize != 0 && (!getSizeUnit(displayedSize).equals(getSizeUnit(latestSize)) || !"MB".equals(getSizeUnit(latestSize)))) {

            // In the direct branch the unit suffix is cut off, two characters for GB, MB and KB
            // and one for B, and a single-digit result gets ".0" from padDecimal.
            if ("GB".equals(getSizeUnit(latestSize))) {

                String unit = getSizeUnit(latestSize);
                String sizeStr = StringUtils.formatBytes(latestSize).substring(0, StringUtils.formatBytes(latestSize).length() - 2);
                topLayout.setSizeText(padDecimal(sizeStr), unit);

            } else if ("KB".equals(getSizeUnit(latestSize)) || "MB".equals(getSizeUnit(latestSize))) {
                String unit = getSizeUnit(latestSize);
                String sizeStr = StringUtils.formatBytes(latestSize).substring(0, StringUtils.formatBytes(latestSize).length() - 2);
                topLayout.setSizeText(padDecimal(sizeStr), unit);
            } else if ("B".equals(getSizeUnit(latestSize))) {
                String unit = getSizeUnit(latestSize);
                String sizeStr = StringUtils.formatBytes(latestSize).substring(0, StringUtils.formatBytes(latestSize).length() - 1);
                topLayout.setSizeText(padDecimal(sizeStr), unit);
            }
        } else {

            // The count-up branch animates only the integer part, from the shown value to the new
            // one, over two seconds in the new unit; for example 12.3MB shown and 45.6MB new
            // counts 12 to 45 MB, and the first call, with nothing shown, counts up from 0.
            sizeAnimating = true;

            final String finalUnit = getSizeUnit(latestSize);
            int num = displayedSize != 0
                    ? (int) Float.parseFloat(StringUtils.formatBytes(displayedSize).substring(0, StringUtils.formatBytes(displayedSize).length() - 2))
                    : 0;
            final ValueAnimator sizeAnimator = ValueAnimator.ofInt(num,
                    (int) Float.parseFloat(StringUtils.formatBytes(latestSize).substring(0, StringUtils.formatBytes(latestSize).length() - 2)));


            sizeAnimator.setDuration(2000);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {

                    // Each frame shows an integer, so single digits appear as for example "7.0"
                    // through padDecimal.
                    String cleanedStr = padDecimal(String.valueOf(sizeAnimator.getAnimatedValue()));
                    topLayout.setSizeText(cleanedStr, finalUnit);
                }
            });
            sizeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // Clears the guard, then catches up if updates arrived meanwhile;
                    // displayedSize already holds this animation's target, so the comparison is
                    // against that target.
                    sizeAnimating = false;
                    if (CleanActivity.this.latestSize > CleanActivity.this.displayedSize)
                        updateCleanedSize(CleanActivity.this.latestSize);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            sizeAnimator.start();
        }
        // Set at once even while a count-up runs, so later calls and the end handler compare with
        // the value being animated towards.
        displayedSize = latestSize;
    }

    /**
     * Reads the unit from the formatted suffix; GB, MB and KB are tested before the bare B they
     * also end with, so "512B" yields "B".
     */
    private String getSizeUnit(long size) {

        String formatByte = StringUtils.formatBytes(size);
        return formatByte.endsWith("GB") ? "GB" : formatByte.endsWith("MB") ? "MB" : formatByte.endsWith("KB") ? "KB" : "B";
    }

    /**
     * A single-character number gets one decimal, so "5" becomes "5.0"; longer strings come back
     * unchanged.
     */
    private String padDecimal(String sizeStr) {

        if (sizeStr.length() == 1) {
            return Integer.parseInt(sizeStr) + ".0";
        }
        return sizeStr;
    }

    private static DecimalFormat numberFormat = new DecimalFormat("###");

    @Override
    public void onScanTypeStart(TrashType type) {

        // Remembered so onProgressUpdate knows which type's field the next totals belong to and
        // when to move the baseline.
        currentScanType = type;
    }

    @Override
    public void onScanTypeFinish(boolean deep, TrashType type, long value) {

        // Group headers update only for a matching deep flag; indices 0 to 3 follow the order set
        // in initData.
        if (isDeepScan == deep) {

            switch (type) {

                case APP_MEM: {
                    groupStates.get(0).setScanned(true);
                    groupStates.get(0).setSize(value);
                    break;
                }
                case APP_TRASH_FILE: {
                    groupStates.get(1).setScanned(true);
                    groupStates.get(1).setSize(value);
                    break;
                }
                case THUMBNAIL:
                case TEMP_FILE:
                case LOG_FILE:
                case EMPTY_FOLDER: {
                    // The four cache types add up here, so the header grows as each one finishes:
                    // thumbnails at 2 MB then temp files at 3 MB show 2 MB, then 5 MB.
                    cacheGroupSize += value;
                    groupStates.get(2).setScanned(true);
                    groupStates.get(2).setSize(cacheGroupSize);
                    break;
                }
                case APK_FILE: {
                    groupStates.get(3).setScanned(true);
                    groupStates.get(3).setSize(value);
                    break;
                }
                default: {
                    break;
                }
            }

            // A fresh adapter over a shallow copy of the state list is set 1.5 s later on the UI
            // thread; the copy shares the same state objects and fixes only which states are in
            // the list.
            ArrayList<GroupExpandState> list = new ArrayList<GroupExpandState>(groupStates);
            adapter = new TrashExpandableAdapter(this, trashGroups, list, expandedMap, false, sizeHistory, selectionMatrix);
            ThreadPool.postOnUiDelayed(new Runnable() {
                @Override
                public void run() {

                    expandableList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }, 1500);
        }

    }

    @Override
    public void onScanFinish(boolean deep) {

        // All result handling happens in loadScanResult.
        loadScanResult(deep);
    }

    /**
     * Runs on the thread that delivers the scan-finish callback; UI changes go through ThreadPool,
     * while the data work (filling groups, building the adapter and the selection matrix) runs
     * directly on that thread.
     */
    private void loadScanResult(final boolean deep) {
        ThreadPool.runOnUi(new Runnable() {

            @Override
            public void run() {
                // Enabled on every scan finish, whatever its deep flag.
                cleanButton.setEnabled(true);
            }
        });

        if (isDeepScan == deep) {

            TrashesData trashData = trashHandler.getTrashesData();

            //for checkbox
            trashData.loadCheckDefault(isDeepScan);


            // print scan results in debug builds
            if (AppConfig.DEBUG) {


                // Debug-only logging; it reads the scanned sizes per type and changes no data.
                long selectedSize = trashHandler.getTrashesData().getSelectedTrahSize(isDeepScan);
                long totalScannedSize = trashHandler.getTrashesData().getSize(isDeepScan);

                Logger.d(TAG, "totalScannedSize:" + StringUtils.formatBytes(totalScannedSize));

                Logger.d(TAG, "Scanned Size: " + totalScannedSize);

                Logger.d(TAG, "Selected Size: " + selectedSize);

                Logger.d(TAG, "Log File: " + trashData.getTrashSizeByType(TrashType.LOG_FILE, isDeepScan));

                Logger.d(TAG, "Apk File: " + trashData.getTrashSizeByType(TrashType.APK_FILE, isDeepScan));

                Logger.d(TAG, "App Trash File: " + trashData.getTrashSizeByType(TrashType.APP_TRASH_FILE, isDeepScan));

                Logger.d(TAG, "App Cache File: " + trashData.getTrashSizeByType(TrashType.APP_CACHE, isDeepScan));

                Logger.d(TAG, "Mem: " + trashData.getTrashSizeByType(TrashType.APP_MEM, deep));

                Logger.d(TAG, "Regular File: " + trashData.getTrashSizeByType(TrashType.APP_TRASH_REGULAR_FILE, isDeepScan));

                Logger.d(TAG, "Large File: " + trashData.getTrashSizeByType(TrashType.LARGE_FILE, isDeepScan));

                Logger.d(TAG, "Image File: " + trashData.getTrashSizeByType(TrashType.IMAGE_FILE, isDeepScan));

                Logger.d(TAG, "Temp File: " + trashData.getTrashSizeByType(TrashType.TEMP_FILE, isDeepScan));

                Logger.d(TAG, "Video File: " + trashData.getTrashSizeByType(TrashType.VIDEO_FILE, isDeepScan));

                Logger.d(TAG, "Empty Folder File: " + trashData.getTrashSizeByType(TrashType.EMPTY_FOLDER, isDeepScan));

                Logger.d(TAG, "Thumb File: " + trashData.getTrashSizeByType(TrashType.THUMBNAIL, isDeepScan));

                Logger.d(TAG, "Uninstall App File: " + trashData.getTrashSizeByType(TrashType.UNINSTALLED_APP, isDeepScan));

                Logger.d(TAG, "Use Time: " + (System.currentTimeMillis() - scanStartTime));
            }

            ArrayList<Integer> removedGroupPositions = new ArrayList<Integer>(); //for empty group
            for (int i = 0; i < trashGroups.size(); i++) {
                TrashGroup group = trashGroups.get(i);
                // Each group takes its items from the quick or deep trash set; a group that ends
                // up with nothing to show is recorded for removal.
                group.fillTrashes(isDeepScan ? trashData.getTrashDeep() : trashData.getTrashQuick());
                //获取空组项
                if (!group.shouldBeDisplayed()) {
                    removedGroupPositions.add(i);

                }
            }
            //去掉空组项
            if (!removedGroupPositions.isEmpty()) {

                ArrayList<TrashGroup> newGroups = new ArrayList<TrashGroup>(trashGroups);

                //防止索引越界
                for (int i = removedGroupPositions.size() - 1; i >= 0; --i) {
                    // Removing from the highest position down keeps the lower positions valid:
                    // with positions [1, 3] among four groups, index 3 goes first, then 1, leaving
                    // groups 0 and 2. The int cast selects remove(int index) rather than
                    // remove(Object).
                    newGroups.remove((int) removedGroupPositions.get(i));
                }

                // The final adapter shows only the remaining groups, while groupStates still lists
                // all four.
                adapter = new TrashExpandableAdapter(this, newGroups, groupStates, expandedMap, true, sizeHistory, selectionMatrix);


                //for checkbox
                for (int i = 0; i < newGroups.size(); i++) {

                    // Row i now follows the i-th shown group rather than the fixed group order and
                    // is sized to that group's child count; rows past the shown groups keep their
                    // original arrays.
                    selectionMatrix[i] = new boolean[newGroups.get(i).getChildItems().size()];
                    for (int j = 0; j < newGroups.get(i).getChildItems().size(); j++) {

                        // Each cell copies the checked state of the matching child item.
                        selectionMatrix[i][j] = ((TrashViewItem) newGroups.get(i).getChildItems().get(j)).isChecked();
                    }
                }
            }
            else
            {
                // No group was removed, so the rows map one to one onto the four groups.
                adapter = new TrashExpandableAdapter(this, trashGroups, groupStates, expandedMap, true, sizeHistory, selectionMatrix);
                //for checkbox
                for (int i = 0; i < trashGroups.size(); i++) {

                    selectionMatrix[i] = new boolean[trashGroups.get(i).getChildItems().size()];
                    for (int j = 0; j < trashGroups.get(i).getChildItems().size(); j++) {

                        selectionMatrix[i][j] = ((TrashViewItem) trashGroups.get(i).getChildItems().get(j)).isChecked();
                    }
                }
            }
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {

                    // The adapter is swapped on the UI thread after the data above is complete.
                    expandableList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();//刷新适配器
                }
            });

            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {

                    // Moves the list 20 dp up over one second; slideView runs its horizontal step
                    // first, so with zero horizontal distance the vertical move starts after one
                    // second.
                    slideView(expandableList, 0, UiUtils.dipToPx(-20), 1000);

                    //显示检测到的垃圾文件大小
                    String str = StringUtils.formatBytes(trashHandler.getTrashesData().getSelectedTrahSize(false));
                    topLayout.setProgress(1, str, getResources().getString(R.string.trash_found));


                }
            });
            //显示检测到的文件列表
            ThreadPool.postOnUiDelayed(new Runnable() {
                @Override
                public void run() {

                    // Runs 1.5 s later, after the adapter swap, and opens every shown group.
                    for (int i = 0; i < adapter.getGroupCount(); ++i) {
                        expandableList.expandGroup(i);
                    }
                }
            }, 1500);
            ThreadPool.runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Each matching scan finish lowers the bottom margin by another 30 dp.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandableList.getLayoutParams();
                    params.bottomMargin -= UiUtils.dipToPx(30);
                    expandableList.setLayoutParams(params);
                }
            });
        }

    }

    /**
     * Plays translationX, then translationY, one after the other, each lasting duration; each
     * animates from the view's current translation to the given target.
     */
    private void slideView(final View view, final float goLeft, final float goUp, long duration) {

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, "translationX", goLeft);
        xAnim.setDuration(duration);

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, "translationY", goUp);
        yAnim.setDuration(duration);

        AnimatorSet set = new AnimatorSet();

        //先移动
        set.play(xAnim).before(yAnim);
        set.start();
    }

    @Override
    public void onScanFinish() {
    }

    @Override
    public void onScanStop(boolean deep) {

    }

    /**
     * Per-type clean results are not used; the figure on screen comes from totalTrashSize read at
     * click time.
     */
    @Override
    public void onCleaned(int cleanedCount, long cleanedSize, TrashType type) {

    }

    /**
     * Starts the clean timeline: plays the cleaning animation, schedules the size count-up after
     * startDelay and queues the result steps.
     */
    @Override
    public void onCleanStart() {

        cleanAnimation = (LottieAnimationView) cleanLayout.findViewById(R.id.clean_animation);
        cleanAnimation.playAnimation();
        cleanAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // After startDelay (1770 ms) the stored size text is split into number and unit and
        // counted up from 0 over cleanDuration + 800 = 3800 ms.
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {

                String cleanedSizeStr = StringUtils.formatBytes(totalTrashSize);

                prefs.setCleanedSize(cleanedSizeStr);

                String sizeNum = "";
                if (cleanedSizeStr.endsWith("GB")) {

                    sizeUnit = "GB";
                    sizeNum = cleanedSizeStr.substring(0, cleanedSizeStr.length() - 2);
                } else if (cleanedSizeStr.endsWith("MB")) {
                    sizeUnit = "MB";
                    sizeNum = cleanedSizeStr.substring(0, cleanedSizeStr.length() - 2);
                } else if (cleanedSizeStr.endsWith("KB")) {
                    sizeUnit = "KB";
                    sizeNum = cleanedSizeStr.substring(0, cleanedSizeStr.length() - 2);
                } else {
                    sizeUnit = "B";
                    sizeNum = cleanedSizeStr.substring(0, cleanedSizeStr.length() - 1);
                }

                // The text before the unit has to parse as a float; "45.6MB", for example, gives
                // 45.6 with unit MB.
                float size = Float.parseFloat(sizeNum);

                final ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0, size);
                sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        // "###.00" prints no integer digit below 1, so 0.5 gives ".50", and the
                        // "0" prefix turns it into "0.50".
                        String resultStr = new DecimalFormat("###.00").format(sizeAnimator.getAnimatedValue());

                        if (((Float) sizeAnimator.getAnimatedValue()).floatValue() <= 1)
                            resultStr = "0" + resultStr;

                        trashSizeText.setText(resultStr + " " + sizeUnit);
                    }
                });
                sizeAnimator.setDuration(cleanDuration + 800);
                sizeAnimator.start();

            }
        }, startDelay);


        startResultAnimations();

    }

    /**
     * Schedules the post-clean steps from T = startDelay + cleanDuration + resultDelay = 1770 +
     * 3000 + 1920 = 6690 ms: fade-out at 7690, offsets at 7890, new text fade-in at 8190,
     * slide-out at 8990, interstitial at 10590 and result page at 10990; the rate check runs at a
     * fixed 13000 ms. Every delay counts from onCleanStart.
     */
    private void startResultAnimations() {

        //垃圾图标隐藏效果
        //hide trash animation
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {

                fadeView(trashSizeText, 1, 0, 500);
                fadeView(boostingText, 1, 0, 500);
            }
        }, startDelay + cleanDuration + resultDelay + 1000);

        //动画显示启动后结果
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {

                // Appends " Trash" to the last count-up value and switches the second line to the
                // "cleaned" string, both at 20 sp, before both fade back in.
                trashSizeText.setText(trashSizeText.getText() + " Trash");
                boostingText.setTextSize(20);
                //Clean
                boostingText.setText(getResources().getString(R.string.cleaned));
                trashSizeText.setTextSize(20);

                //显示动画清除结果
                fadeView(trashSizeText, 0, 1, 500);
                fadeView(boostingText, 0, 1, 500);

            }
        }, startDelay + cleanDuration + resultDelay + 1000 + 500);

        //形成从原位置移动结果以覆盖原位置
        //生成边界
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {

                // The screen width left after both texts and a 10 dp gap; half of it marks where
                // the pair starts when centred as one row.
                int emptyWidth = UiUtils.getScreenWidthPixels() - trashSizeText.getWidth() - UiUtils.dipToPx(10) - boostingText.getWidth();
                //活动页面中心
                textOffsetLeft = (emptyWidth / 2) - (UiUtils.getScreenWidthPixels() / 2 - trashSizeText.getWidth() / 2) - UiUtils.dipToPx(30);
                // Each offset is the distance from a text's own centred position to its spot in
                // that row, and the left one moves a further 30 dp. Example at 3 px per dp: screen
                // 1080, widths 300 and 200 give emptyWidth 550, left 275 - 390 - 90 = -205 and
                // right 575 - 440 = 135.
                textOffsetRight = (emptyWidth / 2 + trashSizeText.getWidth()) - (UiUtils.getScreenWidthPixels() / 2 - boostingText.getWidth() / 2);
            }
        }, startDelay + cleanDuration + resultDelay + 1000 + 200);
        //清除覆盖
        //cover cleaned animation
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {

                // The three views slide out and fade by different upward distances (200, 234 and
                // 240 dp).
                animateOut(cleanAnimation, 0, UiUtils.dipToPx(-200), 800);
                animateOut(trashSizeText, 0, UiUtils.dipToPx(-234), 800);
                animateOut(boostingText, 0, UiUtils.dipToPx(-240), 800);
            }
        }, startDelay + cleanDuration + resultDelay + 2100 + 200);

        // rate dialog after the clean result
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {

                //rate dialog
                if (AppPrefs.getInstance().getJunkCleanTimes() == 5) {
                    // Same five-clean rule as the recent-result page, checked 13 s after the clean
                    // started.
                    if (AdConfigManager.getInstance(getApplicationContext()).getRateMode() == 1 && !AdConfigManager.getInstance(getApplicationContext()).isRateDisabled() && AppPrefs.getInstance().getRateTime() == 0) {
                        RateHelper.getInstance(CleanActivity.this)
                                .showRateDialog();
                    }
                }
            }
        }, 13000);

        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {

                // showInterstitialAd shows at most once per activity, sharing the
                // interstitialShown flag with onBackPressed.
                showInterstitialAd(getResources().getInteger(R.integer.AD_CLEAN_RESULT_INTERSTITIAL));
            }
        }, startDelay + cleanDuration + resultDelay + 2100 + 200 + 1600);
        // show results
        ThreadPool.postOnUiDelayed(new Runnable() {
            @Override
            public void run() {

                //show results layout
                findViewById(R.id.clean_finished_layout).setVisibility(View.VISIBLE);

                TextView cleanedText = (TextView) cleanLayout.findViewById(R.id.cleaned_trash_size);
                // Shows the size stored at click time and again in onCleanStart, or the fixed
                // fallback text when none is stored.
                cleanedText.setText(prefs.getCleanedSize());
                if (TextUtils.isEmpty(prefs.getCleanedSize()))
                    cleanedText.setText("30.9MB");
                alreadyCleanedRateLayout = (RelativeLayout) cleanLayout.findViewById(R.id.already_cleaned_rate_layout);
                alreadyCleanedShareLayout = cleanLayout.findViewById(R.id.already_cleaned_share_layout);

                ImageView handImage = (ImageView) cleanLayout.findViewById(R.id.rate_hand);

                FrameLayout bottomAdLayout = (FrameLayout) cleanLayout.findViewById(R.id.cleaned_finish_ad_container);
                bottomAdLayout.setVisibility(View.VISIBLE);
                AdHelper.getInstance(CleanActivity.this).loadAd(bottomAdLayout, 10, getResources().getInteger(R.integer.AD_CLEAN_RESULT));

                FrameLayout finishAdLayout = (FrameLayout) cleanLayout.findViewById(R.id.cleaned_finish_ad_container_upper);

                if (AdHelper.getInstance(CleanActivity.this).shouldShowRate()) {
                    alreadyCleanedRateLayout.setVisibility(View.VISIBLE);

                    AdHelper.getInstance(CleanActivity.this).showRate(alreadyCleanedRateLayout, handImage);
                    alreadyCleanedShareLayout.setVisibility(View.GONE);
                    finishAdLayout.setVisibility(View.GONE);

                } else if (AdHelper.getInstance(CleanActivity.this).shouldHideResultExtras()) {
                    alreadyCleanedShareLayout.setVisibility(View.GONE);
                    alreadyCleanedRateLayout.setVisibility(View.GONE);
                    handImage.setVisibility(View.GONE);
                    finishAdLayout.setVisibility(View.GONE);
                } else if (!AdHelper.getInstance(CleanActivity.this).shouldHideResultExtras() && !AdHelper.getInstance(CleanActivity.this).shouldShowRate()) {

                    alreadyCleanedRateLayout.setVisibility(View.GONE);
                    handImage.setVisibility(View.GONE);
                    alreadyCleanedShareLayout.setVisibility(View.GONE);

                }

            }
        }, startDelay + cleanDuration + resultDelay + 2100 + 200 + 2000);

    }

    /**
     * The flag is set before the call, so even when showInterstitial throws, the ad is neither
     * retried here nor handed on by onBackPressed.
     */
    private void showInterstitialAd(int adKey) {
        try {
            if (!interstitialShown) {
                interstitialShown = true;
                AdManager.getInstance().showInterstitial(adKey, 5, 10, "non_unlock_screen");
            }
        } catch (AdManager.AdException e) {
            e.printStackTrace();
        }
    }

    /**
     * Animates alpha explicitly from start to end, so the view jumps to start before fading.
     */
    private void fadeView(View view, float start, float end, long duration) {
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", start, end);
        fadeAnim.setDuration(duration);
        fadeAnim.start();
    }

    /**
     * Moves horizontally at once, then after a fixed 800 ms, whatever the duration, moves
     * vertically and fades to transparent together over duration.
     */
    public void animateOut(final View view, final float goLeft, final float goUp, final long duration) {

        ObjectAnimator xAnim = ObjectAnimator.ofFloat(view, "translationX", goLeft);
        xAnim.setDuration(duration);
        xAnim.start();

        ThreadPool.postOnUiDelayed(new Runnable() {

            @Override
            public void run() {
                ObjectAnimator yAnim = ObjectAnimator.ofFloat(view, "translationY", goUp);
                yAnim.setDuration(duration);
                yAnim.start();

                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
                fadeAnim.setDuration(duration);
                fadeAnim.start();
            }
        }, 800);
    }

    /**
     * Clean completion is not tracked here; the result page appears on the fixed timer started in
     * onCleanStart.
     */
    @Override
    public void onCleanFinish(long cleanedSize) {

    }

    @Override
    public void onBackPressed() {

        // An open popup is closed first, and the back press goes no further.
        if (PopupHelper.getInstance(CleanActivity.this).isShowing()) {

            PopupHelper.getInstance(CleanActivity.this).dismiss();
            return;
        }

        long currentCleanTime = System.currentTimeMillis();
        // Within five minutes of the last clean, back leads to OptimizeActivity instead of the
        // previous screen; the interstitial key is passed on only if none was shown here, and the
        // flag blocks a second hand-off.
        if ((currentCleanTime - prefs.getLastCleanTime()) < 5 * 60 * 1000) {

            Intent intent = new Intent(CleanActivity.this, OptimizeActivity.class);

            if (!interstitialShown) {
                intent.putExtra("fullscreen_adkey", getResources().getInteger(R.integer.AD_CLEAN_RESULT_INTERSTITIAL));
                interstitialShown = true;
            }

            startActivity(intent);
            finish();

        } else {

            // Outside the window, the default back behaviour finishes the activity, and the finish
            // override below adds its exit transition.
            super.onBackPressed();

        }


    }

    @Override
    public void startActivity(Intent intent) {

        // Every startActivity from this class, the menu and optimize screens included, gets the
        // right-enter and left-exit transition.
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    @Override
    public void finish() {

        // Applies the reverse transition after every finish, including the one in onBackPressed.
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }
}
