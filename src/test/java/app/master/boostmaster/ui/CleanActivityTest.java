/*
 * Drives CleanActivity end to end under Robolectric. Before each test, putJunkOnTheDevice writes
 * known files and sets two running processes. scan and start launch the screen and pump the main
 * looper until the scan is done, and clean taps the clean button and runs on for 12 s. Each test
 * then reads views, files, AppPrefs and shadows to check listing, ticking, cleaning, the saved
 * result, rating, ads and navigation. The tall screen qualifier keeps every list row laid out,
 * because row searches only rows that exist.
 */
package app.master.boostmaster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Debug;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.a2.clean.free.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import app.master.boostmaster.data.AppPrefs;
import master.app.libad.config.AdConfigManager;
import master.app.libcleaner.utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanActivityTest.ProcessMemory.class, qualifiers = "w411dp-h1400dp")
public class CleanActivityTest {

    /** The device's answer for a process's memory: as many KB as its pid. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo info = new Debug.MemoryInfo();
            // Only pids[0] is used. The two test processes therefore give 11 + 22 = 33 KB.
            info.otherPss = pids[0];
            return new Debug.MemoryInfo[]{info};
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * The planted files. music is the control that no group should claim.
     */
    private File cache, thumbnail, temp, log, emptyFolder, apk, music;
    /**
     * Every byte the scan should find, summed in putJunkOnTheDevice.
     */
    private long junkSize;

    @Before
    public void putJunkOnTheDevice() throws IOException {
        // 1 << 20 is 1 MB; 3 << 20 below is 3 MB.
        cache = file("Android/data/com.game.one/cache/img.cache", 1 << 20);
        thumbnail = file("DCIM/.thumbnails/t1.jpg", 300);
        temp = file("Download/x.tmp", 400);
        log = file("logs/run.log", 500);
        apk = file("Download/game.apk", 3 << 20);
        music = file("Music/song.mp3", 100);
        emptyFolder = new File(storage, "empty");
        emptyFolder.mkdirs();
        // Two running processes, pids 11 and 22, for the Memory group.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.game.one", 11, new String[]{"com.game.one"}),
                new ActivityManager.RunningAppProcessInfo("com.chat.two:push", 22, new String[]{"com.chat.two"})));
        // 33 KB of memory, 1 MB of cache, 300 + 400 + 500 = 1200 bytes of system files, 3 MB of
        // APK and the empty folder's own length. That is just over 4 MB, which the header shows as
        // 4.0MB.
        junkSize = 33 * 1024 + (1 << 20) + 300 + 400 + 500 + (3 << 20) + emptyFolder.length();
    }

    private File file(String path, int size) throws IOException {
        File file = new File(storage, path);
        // Parent folders are made first, because FileOutputStream does not create them.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Runs the app's main looper for millis of its time, letting the background work go on. */
    private static void run(long millis) throws InterruptedException {
        // Each step idles 100 ms of looper time and sleeps 5 ms of real time, so run(12000) is 120
        // steps.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static CleanActivity start(Intent intent) throws InterruptedException {
        CleanActivity activity = Robolectric.buildActivity(CleanActivity.class, intent).setup().get();
        // Stops when the clean button turns on or the main content hides, which is how a screen
        // showing a stored result ends the wait. 300 rounds cap it at about 30 s of looper time.
        for (int i = 0; i < 300 && !activity.findViewById(R.id.main_clean_button).isEnabled()
                && activity.findViewById(R.id.main_content).getVisibility() == View.VISIBLE; i++)
            run(100);
        // Three more seconds for whatever is posted after the scan ends.
        run(3000);
        return activity;
    }

    private static CleanActivity scan() throws InterruptedException {
        return start(new Intent(RuntimeEnvironment.getApplication(), CleanActivity.class));
    }

    private static void clean(CleanActivity activity) throws InterruptedException {
        activity.findViewById(R.id.main_clean_button).performClick();
        // 12 s of looper time for the clean and its result screen to complete.
        run(12000);
    }

    private static String text(CleanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The list row whose text view textId shows text. */
    private static View row(CleanActivity activity, int textId, String text) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablaListView);
        // Only rows currently laid out are searched, so the wanted row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText()))
                return list.getChildAt(i);
        }
        throw new AssertionError(text + " is not listed");
    }

    private static boolean ticked(View row) {
        // Child rows carry child_check and group rows carry group_check, so one helper serves
        // both.
        return ((CheckBox) row.findViewById(row.findViewById(R.id.child_check) != null
                ? R.id.child_check : R.id.group_check)).isChecked();
    }

    @Test
    public void scanListsTheJunkOfEachGroupAllTicked() throws Exception {
        CleanActivity activity = scan();

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablaListView);
        // Four groups: Memory, App cache, System junk and APK files, with every group and item
        // ticked after a scan.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        String[][] groups = {{"Memory", "com.game.one", "com.chat.two"}, {"App cache", "img.cache"},
                {"System junk", "t1.jpg", "x.tmp", "run.log", "empty"}, {"APK files", "game.apk"}};
        for (String[] group : groups) {
            assertTrue(ticked(row(activity, R.id.group_title, group[0])));
            for (int i = 1; i < group.length; i++)
                assertTrue(group[i], ticked(row(activity, R.id.child_name, group[i])));
        }
        // 11 KB + 22 KB from the shadowed process memory.
        assertEquals("33.0KB", ((TextView) row(activity, R.id.group_title, "Memory").findViewById(R.id.group_size)).getText());
        String found = StringUtils.formatBytes(junkSize);
        // The header ends on the total found, as "4.0" and "MB".
        assertEquals("4.0MB", text(activity, R.id.top_size_number) + text(activity, R.id.top_size_unit));
        // top_desc shows the same total through StringUtils.formatBytes.
        assertEquals(found, text(activity, R.id.top_desc));
        assertEquals("Trash found", text(activity, R.id.top_text));
        assertTrue(activity.findViewById(R.id.main_clean_button).isEnabled());
    }

    @Test
    public void groupsWithNothingFoundDropOut() throws Exception {
        // With no processes and no cache or loose system files, Memory and App cache find nothing
        // and are not listed.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.<ActivityManager.RunningAppProcessInfo>asList());
        for (File file : new File[]{cache, thumbnail, temp, log})
            assertTrue(file.delete());

        CleanActivity activity = scan();

        // The folders that held the deleted files are empty now: system junk.
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablaListView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("System junk", ((TextView) list.getChildAt(1).findViewById(R.id.group_title)).getText());
        // Like every freshly found item, the emptied folder is ticked.
        assertTrue(ticked(row(activity, R.id.child_name, ".thumbnails")));
        assertTrue(ticked(row(activity, R.id.child_name, "game.apk")));
    }

    @Test
    public void aGroupOfMoreThanAThousandItemsIsListedTicked() throws Exception {
        // 1001 empty folders join the four other system junk items, giving 1005 items in group 2,
        // the last at index 1004.
        for (int i = 0; i < 1001; i++)
            assertTrue(new File(storage, "many/" + i).mkdirs());

        CleanActivity activity = scan();

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablaListView);
        assertEquals(1005, list.getExpandableListAdapter().getChildrenCount(2));
        // getChildView is called directly because row 1004 is far off screen. Its tick comes from
        // selectionMatrix[2][1004].
        assertTrue(ticked(list.getExpandableListAdapter().getChildView(2, 1004, true, null, list)));
    }

    @Test
    public void untickedItemsAndGroupsStayAndTheHeaderToggles() throws Exception {
        CleanActivity activity = scan();
        // Unticks one item and one whole group. run lets the redraws happen.
        row(activity, R.id.child_name, "x.tmp").findViewById(R.id.child_check).performClick();
        row(activity, R.id.group_title, "APK files").findViewById(R.id.group_check).performClick();
        run(100);
        assertFalse(ticked(row(activity, R.id.child_name, "x.tmp")));
        // One unticked item is enough to untick its group.
        assertFalse(ticked(row(activity, R.id.group_title, "System junk")));
        assertFalse(ticked(row(activity, R.id.child_name, "game.apk")));

        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablaListView);
        View memory = row(activity, R.id.group_title, "Memory");
        // Groups start expanded, so the first tap collapses Memory and the second expands it
        // again.
        list.performItemClick(memory, list.getPositionForView(memory), 0);
        assertFalse(list.isGroupExpanded(0));
        list.performItemClick(memory, list.getPositionForView(memory), 0);
        assertTrue(list.isGroupExpanded(0));

        clean(activity);

        // Unticked items survive the clean, while run.log, still ticked, is deleted.
        assertTrue(temp.exists());
        assertTrue(apk.exists());
        assertFalse(log.exists());
        // The stored size leaves out x.tmp's 400 bytes and game.apk's 3 MB.
        assertEquals(StringUtils.formatBytes(junkSize - 400 - (3 << 20)), AppPrefs.getInstance().getCleanedSize());
    }

    @Test
    public void cleanDeletesTheJunkEndsTheAppsAndShowsTheResult() throws Exception {
        CleanActivity activity = scan();
        long before = System.currentTimeMillis();

        clean(activity);

        // Every planted junk item is gone.
        for (File file : new File[]{cache, thumbnail, temp, log, emptyFolder, apk})
            assertFalse(file.getPath(), file.exists());
        // music.mp3 belongs to no group, so it stays.
        assertTrue(music.exists());
        // The shadow records the last package whose background processes were ended; com.chat.two
        // is listed second.
        assertEquals("com.chat.two", shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        String cleaned = StringUtils.formatBytes(junkSize);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clean_finished_layout).getVisibility());
        assertEquals(cleaned, text(activity, R.id.cleaned_trash_size));
        // trash_size puts "0 MB Trash" in place of "MB", so 4.0MB reads 4.00 MB Trash.
        assertEquals(cleaned.replace("MB", "0 MB Trash"), text(activity, R.id.trash_size));
        assertEquals("Cleaned", text(activity, R.id.boosting));
        AppPrefs prefs = AppPrefs.getInstance();
        assertEquals(cleaned, prefs.getCleanedSize());
        // One clean adds one to both counters, and the stored clean time is no earlier than the
        // test's start.
        assertTrue(prefs.getLastCleanTime() >= before);
        assertEquals(1, prefs.getCleanCount());
        assertEquals(1, prefs.getJunkCleanTimes());
        // The first broadcast the app sent announces the clean.
        assertEquals("master.app.boostmaster.clean", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void withinFiveMinutesOfACleanTheStoredResultShows() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setCleanedSize("12.3MB");
        // 290 s ago is within five minutes, so the stored result shows in place of the scan list.
        prefs.setLastCleanTime(System.currentTimeMillis() - 290000);
        CleanActivity activity = scan();
        assertEquals(View.GONE, activity.findViewById(R.id.main_content).getVisibility());
        assertEquals("12.3MB", text(activity, R.id.cleaned_trash_size));

        prefs.setCleanedSize("");
        assertEquals("30.9MB", text(scan(), R.id.cleaned_trash_size));

        // 310 s ago is past five minutes, so a fresh scan shows and the result layout is not there
        // at all.
        prefs.setLastCleanTime(System.currentTimeMillis() - 310000);
        activity = scan();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_content).getVisibility());
        assertNull(activity.findViewById(R.id.cleaned_trash_size));
    }

    @Test
    public void fifthCleanAsksForARatingOnce() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance();
        // Four cleans are stored, so this one is the fifth.
        prefs.setJunkCleanTimes(4);
        CleanActivity activity = scan();
        clean(activity);
        // The rate card takes the upper ad's place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.already_cleaned_rate_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cleaned_finish_ad_container_upper).getVisibility());
        // Two more seconds let the rate dialog appear.
        run(2000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        // Rating stores a time and opens the store page.
        assertTrue(prefs.getRateTime() > 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        activity = scan();
        // Within five minutes of the clean the result shows again, now without the rate card and
        // with the upper ad back, because the rate time is set.
        assertEquals(View.GONE, activity.findViewById(R.id.already_cleaned_rate_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cleaned_finish_ad_container_upper).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateDisabledOrAnotherRateModeAsksNothing() throws Exception {
        AppPrefs prefs = AppPrefs.getInstance();
        // A clean just now with five cleans stored, so the result screen shows straight away.
        prefs.setJunkCleanTimes(5);
        prefs.setLastCleanTime(System.currentTimeMillis());
        AdConfigManager.getInstance(context).setRateMode(2);
        CleanActivity activity = scan();
        // In rate mode 2 no dialog opens by itself. The card is still shown and opens one when
        // tapped.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.already_cleaned_rate_layout).getVisibility());
        activity.findViewById(R.id.already_cleaned_rate_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        AdConfigManager.getInstance(context).setRateMode(1);
        // With rating disabled, shouldHideResultExtras hides the card, the hand and the upper ad.
        AdConfigManager.getInstance(context).setRateDisabled(true);
        activity = scan();
        // No dialog is showing after this scan.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (int id : new int[]{R.id.already_cleaned_rate_layout, R.id.rate_hand, R.id.cleaned_finish_ad_container_upper})
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
    }

    @Test
    public void adPopupClosesOnBackAndOneInterstitialFollowsAClean() throws Exception {
        CleanActivity activity = scan();
        // The colour before the popup, to compare with after it closes.
        int statusBar = activity.getWindow().getStatusBarColor();

        activity.findViewById(R.id.main_title_ad_button).performClick();
        // Time for the popup to open and set its status bar colour.
        run(600);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(context.getResources().getColor(R.color.pop_view_bg_start_color), activity.getWindow().getStatusBarColor());

        // Back closes the popup, whose dismiss listener puts the status bar colour back, and does
        // not finish the screen.
        activity.onBackPressed();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(statusBar, activity.getWindow().getStatusBarColor());
        assertFalse(activity.isFinishing());

        clean(activity);
        // After a clean, back goes on to OptimizeActivity with no ad key, so OptimizeActivity
        // shows no interstitial.
        activity.onBackPressed();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptimizeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("fullscreen_adkey"));
    }

    @Test
    public void backAndSettingsOpenTheNextScreens() throws Exception {
        CleanActivity activity = scan();
        // The settings button opens MenuActivity with the right-enter animation.
        activity.findViewById(R.id.main_title_right_button).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.activity_right_enter, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
        // The left title button finishes the screen without starting another.
        activity.findViewById(R.id.main_title_left_button).performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A clean just now makes the next scan open on the result screen.
        AppPrefs.getInstance().setLastCleanTime(System.currentTimeMillis());
        activity = scan();
        // Its back button goes on to OptimizeActivity with ad key 102 and finishes this screen.
        activity.findViewById(R.id.already_cleaned_back).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(OptimizeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(102, next.getIntExtra("fullscreen_adkey", 0));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.activity_right_exit, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void openedFromTheNotificationCancelsIt() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("clean", "clean", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, "clean").setSmallIcon(android.R.drawable.ic_delete).build();
        // Two notifications are posted; only id 10086 should be cancelled by this launch.
        manager.notify(10086, notification);
        manager.notify(1, notification);

        // The from extra set to notification marks the launch.
        start(new Intent(context, CleanActivity.class).putExtra("from", "notification"));

        assertNull(shadowOf(manager).getNotification(10086));
        assertNotNull(shadowOf(manager).getNotification(1));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theHeaderMovesUpWithTheList() throws Exception {
        // The short screen qualifier makes the list long enough to scroll.
        CleanActivity activity = scan();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandablaListView);
        View header = activity.findViewById(R.id.header_view);
        assertEquals(0, header.getTranslationY(), 0);

        list.scrollListBy(100);
        run(100);

        assertTrue(header.getTranslationY() < 0);
        // The header moves up exactly as far as the activity reports the list has scrolled.
        assertEquals(-activity.getListScrollOffset(list), header.getTranslationY(), 0);
    }
}
