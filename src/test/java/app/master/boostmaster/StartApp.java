/*
 * Boots the app in Robolectric, optionally seeds storage, and pumps the main looper until the
 * clean button turns on. It then walks the visible view tree and prints its texts as screen lines.
 * copy seeds the files, collectTexts gathers text views and check boxes, and centreY and left
 * order them into lines and within lines.
 */
package app.master.boostmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * The app's start, with Robolectric as its Android host: launches the manifest's launcher activity
 * with the launcher intent, runs the main looper until the scan has finished and prints the texts
 * the screen shows, top to bottom. -Dsdcard=DIR first copies DIR into the device's storage.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seeding comes before the launch so the files are already there when the scan looks.
        if (System.getProperty("sdcard") != null)
            copy(new File(System.getProperty("sdcard")).toPath(), Environment.getExternalStorageDirectory().toPath());
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcherClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Waits at most 300 rounds, each advancing the looper 100 ms, about 30 s of app time. The
        // 10 ms real sleep lets background threads make progress between rounds.
        for (int i = 0; i < 300 && !activity.findViewById(com.a2.clean.free.app.R.id.main_clean_button).isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Three more seconds of looper time let work posted after the scan run before the screen
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<View> shown = new ArrayList<View>();
        collectTexts(activity.getWindow().getDecorView(), shown);
        // Texts whose centres are within a few pixels of the line's first stand on one line, left to right.
        shown.sort((a, b) -> centreY(a) - centreY(b));
        List<View> line = new ArrayList<View>();
        // The loop runs one step past the end so the last line is printed too. For example,
        // centres of 100, 105 and 110: 105 joins 100's line since 5 ≤ 8, while 110 starts a new
        // line since 110 - 100 = 10 > 8.
        for (int i = 0; i <= shown.size(); i++) {
            if (i == shown.size() || !line.isEmpty() && centreY(shown.get(i)) - centreY(line.get(0)) > 8) {
                line.sort((a, b) -> left(a) - left(b));
                StringBuilder text = new StringBuilder();
                // Check boxes print [x] or [ ] in place of their text. Entries on a line are two
                // spaces apart.
                for (View view : line)
                    text.append(text.length() > 0 ? "  " : "").append(view instanceof CompoundButton
                            ? (((CompoundButton) view).isChecked() ? "[x]" : "[ ]") : ((TextView) view).getText());
                System.out.println(text);
                line.clear();
            }
            if (i < shown.size())
                line.add(shown.get(i));
        }
    }

    private static void copy(Path from, Path to) throws Exception {
        // Files.walk lists a directory before its contents, so folders exist before files are
        // copied into them. Files.copy fails if a target file already exists.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path))
                    Files.createDirectories(target);
                else
                    Files.copy(path, target);
            }
        }
    }

    private static void collectTexts(View view, List<View> shown) {
        // A hidden or off-screen view is dropped together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        // Check boxes count even without text; other text views count only when they have some.
        if (view instanceof TextView && (view instanceof CompoundButton || ((TextView) view).getText().length() > 0))
            shown.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    private static int centreY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1] + view.getHeight() / 2;
    }

    private static int left(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }
}
