/*
 * Runs the app under Robolectric as a session driven the way a user would drive it. launch builds
 * the launcher activity, tap finds and clicks a visible view, and settle runs the main looper and
 * then follows whatever the app started or finished. screens is a stack of activity controllers
 * whose last entry is the top screen: open pushes onto it, settle pops a finishing screen and
 * hands its result to the caller, and asked holds a pending permission request until tap answers
 * it. When settle has nothing left to follow, show prints the texts, dialogs and toasts and save
 * writes a numbered PNG.
 */
package com.ms.scanner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host's part of a start (Robolectric plays the device): the manifest's Application is created
 * first, then the launcher activity as the system starts it, and each activity that a screen starts
 * is followed. For each screen it prints the activity class and the visible texts (its dialogs' and
 * tips' too) and saves a PNG under target/screens/ (-Dscreens=dir). -Dtaps=同意,历史 presses, in order, the visible
 * view with that text, tag or description, the way a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHost {
    /**
     * The stack of started screens, oldest first. top() is the last entry and the only resumed
     * one.
     */
    public final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Counts saved pictures so the file names sort in the order the pictures were taken.
     */
    private int shots;
    /**
     * How many shown dialogs the last show had already covered, so a later dialog that has already
     * closed is still printed once.
     */
    private int dialogsSeen;
    /** The system's permission request waiting for 允许 or 拒绝. */
    private Intent asked;
    /**
     * The last toast printed, so the same toast is not repeated on every following screen.
     */
    private CharSequence lastToast;

    @Test
    public void start() {
        launch();
        // An empty taps property splits into one empty string, which the isEmpty check skips.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (!tap.isEmpty()) {
                tap(tap);
            }
        }
    }

    /** Starts the manifest's launcher activity, as the system does. */
    public Activity launch() {
        // The device's media store: the pictures under -Dmedia.dir (default: media in the build folder).
        Robolectric.setupContentProvider(MediaProvider.class, "media").folder = new File(System.getProperty("media.dir", "target/media"));
        // The app's HTTP backend: the stand-in server, which the setting api.host points at.
        System.setProperty("api.host", example.service.api.ApiServer.start());
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is resolved as the system does it, through a MAIN/LAUNCHER query
        // to the package manager; the first match is used and no match throws.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        main.setClassName(app, app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name);
        open(main);
        return top();
    }

    /** Starts the app over the pictures in mediaDir with storage held, agrees and allows the album. */
    public static StartHost startWithStorage(File mediaDir) {
        // This is set before launch, which reads media.dir when it points the media provider at
        // its folder.
        System.setProperty("media.dir", mediaDir.getPath());
        StartHost host = new StartHost();
        host.launch();
        host.tap("同意");
        // The storage permissions are granted directly after agreeing, so the album prompt tapped
        // next finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.tap("允许“青蛙”访问相册");
        return host;
    }

    public Activity top() {
        // Returns null before the first launch.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).get();
    }

    /**
     * Presses the visible view with this text, tag or description, then follows what it starts. While
     * the system asks for a permission, 允许 grants it and 拒绝 denies it.
     */
    public void tap(String what) {
        // 允许 and 拒绝 answer a request only while one is pending; otherwise they are looked up as
        // ordinary views.
        if (asked != null && (what.equals("允许") || what.equals("拒绝"))) {
            System.out.println("tap: " + what);
            // The request screen was started for a result from the top screen, and its intent
            // carries the requested permission names.
            ShadowActivity.IntentForResult request = shadowOf(top()).getNextStartedActivityForResult();
            String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            // There is one result per requested name, all the same; two names answered with 允许
            // give {GRANTED, GRANTED}.
            int[] results = new int[names.length];
            Arrays.fill(results, what.equals("允许") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (what.equals("允许")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
                if (Arrays.asList(names).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // the system implies reading with writing
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
            // Cleared before the result is delivered, so a new request made while handling it is
            // recorded by settle rather than lost.
            asked = null;
            // The result carries the names and results in the same extras the platform's request
            // screen returns.
            shadowOf(top()).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
            settle();
            return;
        }
        View view = null;
        // Every showing dialog is searched, and a later dialog's match replaces an earlier one, so
        // the newest dialog wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View found = dialog.isShowing() ? find(dialog.getWindow().getDecorView(), what) : null;
            view = found != null ? found : view;
        }
        // The activity window is searched only when no showing dialog has a match.
        if (view == null) {
            view = find(top().getWindow().getDecorView(), what);
        }
        if (view == null) {
            throw new AssertionError("nothing to tap: " + what);
        }
        System.out.println("tap: " + what);
        view.performClick();
        settle();
    }

    private static View find(View view, String what) {
        // isShown is false for a view that is hidden itself or has a hidden ancestor, so whole
        // hidden subtrees are skipped.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, so the one drawn on top matches first, and
            // a matching descendant wins over its parent.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        // String.valueOf turns a null tag or description into the text null; TextViews also match
        // on their text.
        boolean named = what.equals(String.valueOf(view.getTag())) || what.contentEquals(String.valueOf(view.getContentDescription()))
                || view instanceof TextView && what.contentEquals(((TextView) view).getText());
        if (!named) {
            return null;
        }
        // From the labelled view the loop climbs to the nearest ancestor that handles clicks; if
        // there is none, the root is returned.
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    private void open(Intent intent) {
        try {
            // The class named by the intent's component is built directly, so only explicit
            // intents can be opened; settle passes only those here.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // a screen started for a result gets its caller, whom its result goes back to when it finishes
            ShadowActivity.IntentForResult start = screens.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
            // A caller is set only when the pending for-result start has a request code of zero or
            // more and equals this intent by filterEquals. A plain startActivity leaves no caller,
            // and peeking does not consume the start.
            ComponentName caller = start != null && start.requestCode >= 0 && start.intent.filterEquals(intent) ? top().getComponentName() : null;
            if (!screens.isEmpty()) {
                // The previous top is paused and stopped but kept on the stack, to be restarted
                // when the new screen finishes.
                screens.get(screens.size() - 1).pause().stop();
            }
            // setup runs the activity through create, start, postCreate, resume and visible.
            screens.add(Robolectric.buildActivity(type, intent).setup());
            shadowOf(top()).setCallingActivity(caller);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
    }

    /** Lets the main thread and the app's background work run, then follows started and finished screens. */
    public void settle() {
        // Eight rounds each advance the main looper's clock by 500 ms and sleep 50 ms in real time
        // so background threads can post back: 4 s of looper time and about 0.4 s of real time in
        // all.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever the last round posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the started intents. Permission requests are kept for tap, the first explicit
        // intent is opened, and intents with no component, such as a chooser, are consumed and
        // dropped.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                asked = next;
            } else if (next.getComponent() != null) {
                open(next);
                // Returns here because open calls settle again for the new screen, and that call
                // prints it.
                return;
            }
        }
        // Only a finishing screen with another below it is popped; the first screen stays even
        // while finishing.
        if (screens.size() > 1 && top().isFinishing()) {
            Activity done = screens.remove(screens.size() - 1).pause().stop().destroy().get();
            if (done.getCallingActivity() != null) {
                // The finished screen's result code and data go back to the screen below it,
                // together with the intent that started it.
                shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            }
            // The revealed screen runs restart, start and resume, then settle runs again to handle
            // whatever that triggers.
            screens.get(screens.size() - 1).restart().start().resume();
            settle();
            return;
        }
        show();
    }

    /** Prints the screen's class and visible texts and saves its picture. */
    private void show() {
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        // This list also holds dialogs dismissed earlier in the test, which is why dialogsSeen
        // marks how far the previous show got.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = 0; i < dialogs.size(); i++) {
            if (dialogs.get(i).isShowing() || i >= dialogsSeen) {
                // a dialog or tip that has closed again since the last screen is printed too
                List<String> dialog = new ArrayList<>();
                texts(dialogs.get(i).getWindow().getDecorView(), dialog);
                if (!dialog.isEmpty()) {
                    texts.add(dialogs.get(i).isShowing() ? "| dialog:" : "| closed since:");
                    texts.addAll(dialog);
                }
            }
        }
        dialogsSeen = dialogs.size();
        if (asked != null) {
            texts.add("| system asks for " + Arrays.toString(asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + ": 允许 / 拒绝");
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        // A toast is reported only if its text differs from the last one printed, so two identical
        // toasts in a row print once.
        if (toast != null && !toast.equals(lastToast)) {
            texts.add("| tip: " + toast);
            lastToast = toast;
        }
        System.out.println("screen: " + activity.getClass().getName() + " " + texts);
        save(activity, root);
    }

    private static void texts(View view, List<String> out) {
        // Visibility is checked at every level, so an INVISIBLE or GONE parent hides its whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Texts are collected in tree order, each parent before its children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void save(Activity activity, View root) {
        // A root that has not been laid out falls back to 720 × 1280, which is 360 × 640 dp at the
        // xhdpi density of 2 these tests configure.
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        // Each showing dialog is measured into the screen size and drawn over a dimmed copy of the
        // screen, in the order it was shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) {
                continue;
            }
            View window = dialog.getWindow().getDecorView();
            // A MATCH_PARENT dialog takes exactly the screen width; any other takes at most that
            // width.
            boolean full = dialog.getWindow().getAttributes().width == ViewGroup.LayoutParams.MATCH_PARENT;
            window.measure(View.MeasureSpec.makeMeasureSpec(width, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            // Vertical gravity places the window: TOP at 0, BOTTOM flush with the bottom edge,
            // anything else centred. For example, a 400 px bottom sheet on a 1280 px screen starts
            // at 880.
            int gravity = dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int top = gravity == Gravity.TOP ? 0 : gravity == Gravity.BOTTOM ? height - window.getMeasuredHeight()
                    : (height - window.getMeasuredHeight()) / 2;
            // A translucent black fill dims everything drawn before the dialog.
            canvas.drawColor(0x66000000);
            canvas.save();
            // The dialog is always centred horizontally.
            canvas.translate((width - window.getMeasuredWidth()) / 2f, top);
            window.draw(canvas);
            canvas.restore();
        }
        // The count is written as two digits followed by the activity's simple name; the third
        // shot of MainFrameActivity is 03-MainFrameActivity.png under the screens folder.
        File file = new File(System.getProperty("screens", "target/screens"), String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("saved: " + file);
    }
}
