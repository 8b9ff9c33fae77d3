/*
 * Steps through the app's screens and records each one. main passes its arguments to the single
 * launch test through a system property and exits with 1 on failure. launch builds each screen
 * from the current intent, idles the looper, prints and captures it through show, and follows any
 * activity it started before using up a step. step acts on a view or the latest dialog, and tap
 * searches a view tree for matching text. Robolectric's dialog record is reset for every screen,
 * and the toast record after each toast is printed.
 */
package com.dalvonex.bilimate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/**
 * Starts the app as a device would, under Robolectric: the manifest's launcher activity, then every
 * activity it opens. For each screen it prints the activity's name and visible texts and saves a
 * PNG under target/screens. When a screen opens nothing by itself, it takes the next command-line
 * argument: a view id to tap, or id=text to type into a field. A step that names no view of the
 * screen answers its showing dialog: YYYY-MM-DD sets a date picker and HH:MM a time picker, each
 * then confirmed with OK; any other step taps the list item or button with that text (_ for a space).
 * Run: mvn -q test-compile exec:java -Dexec.args="button_agree button_ads"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // JUnitCore gives a test no arguments, so they travel as one space-joined string that
        // launch splits again.
        System.setProperty("launcher.steps", String.join(" ", args));
        Result result = JUnitCore.runClasses(AppLauncher.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // An empty property splits to a single empty string, which the next line removes so that
        // no steps remain.
        Deque<String> steps = new ArrayDeque<>(Arrays.asList(System.getProperty("launcher.steps", "").trim().split("\\s+")));
        steps.remove("");
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0).get(0).activityInfo.name;
        intent.setClassName(RuntimeEnvironment.getApplication(), launcher);
        new File("target/screens").mkdirs();
        // At most 12 screens are visited; the walk also ends when a screen starts nothing and no
        // steps are left, because intent then stays null.
        for (int screen = 1; intent != null && screen <= 12; screen++) {
            // Clearing the dialog record keeps getLatestDialog from returning a dialog left over
            // from an earlier screen.
            ShadowDialog.reset();
            // The class is loaded from the intent's component, and the same intent is passed in so
            // that the new screen receives its extras.
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            idle();
            show(activity, screen);
            intent = null;
            while (intent == null) {
                Intent next = shadowOf(activity).getNextStartedActivity();
                // A started intent with a component becomes the next screen; one without a
                // component cannot be built here, so it is only printed before polling again.
                if (next != null && next.getComponent() != null) {
                    intent = next;
                } else if (next != null) {
                    System.out.println("  starts: " + next + (next.getExtras() != null ? " " + next.getExtras() : ""));
                } else if (steps.isEmpty()) {
                    break;
                } else {
                    step(activity, steps.poll());
                    // Peeking does not consume the intent, so the next pass still finds it; a step
                    // that opened nothing reprints the screen and overwrites its PNG under the
                    // same name.
                    if (shadowOf(activity).peekNextStartedActivity() == null) {
                        show(activity, screen);
                    }
                }
            }
        }
    }

    private static void step(Activity activity, String step) {
        String[] parts = step.split("=", 2);
        View view = activity.findViewById(activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName()));
        System.out.println("  > " + step);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When no view matches, a date or a time answers a picker: 7:30 gives n = [7, 30] and
        // updateTime(7, 30), and for a date the month is lowered by one because DatePicker months
        // count from zero.
        if (view == null && step.matches("\\d{4}-\\d\\d-\\d\\d|\\d\\d?:\\d\\d")) {
            int[] n = Arrays.stream(step.split("[-:]")).mapToInt(Integer::parseInt).toArray();
            if (n.length == 3) {
                ((DatePickerDialog) dialog).updateDate(n[0], n[1] - 1, n[2]);
            } else {
                ((TimePickerDialog) dialog).updateTime(n[0], n[1]);
            }
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else if (view == null) {
            // Underscores stand for spaces because steps are split on whitespace; if no dialog is
            // showing or no text matches, the run stops with an exception that main reports as a
            // failure.
            if (dialog == null || !dialog.isShowing() || !tap(dialog.getWindow().getDecorView(), step.replace('_', ' '))) {
                throw new IllegalArgumentException("no view or dialog choice: " + step);
            }
        } else if (parts.length == 2) {
            ((EditText) view).setText(parts[1]);
        } else {
            view.performClick();
        }
        // Idling after every step lets posted work and callbacks delayed up to three seconds run
        // before started activities are checked.
        idle();
    }

    /** Taps the list item or the shown button with the given text, if the view holds one. */
    private static boolean tap(View view, String text) {
        // List items match on String.valueOf of the adapter item, and the click uses a fresh item
        // view from the adapter, with the position also passed as the id.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
                    return list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
            }
        } else if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        // Children are searched depth-first and the first match wins, even inside a ListView that
        // had no matching item.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static void show(Activity activity, int screen) throws Exception {
        System.out.println("== " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        // The bitmap takes the decor view's laid-out size, and the file name pads the screen
        // number, so screen 3 of AdsActivity is saved as 03-AdsActivity.png.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped with its whole subtree, and line breaks become " | "
        // so that each text prints on one line.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
