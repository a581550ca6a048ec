/*
 * Static helpers for the account screens' Robolectric tests: they find views by resource name
 * through ResUtil, type into and click them, read resource strings, and read or answer the latest
 * dialog that Robolectric's shadows recorded. Each lookup asserts that the view, dialog or button
 * exists, so a missing one fails with its name in the message. The dialog helpers only ever see
 * the latest dialog, so a dialog replaced by a newer one is out of reach. Only confirmAlert idles
 * the main looper after its click; the other clicks leave queued work to the caller.
 */
package com.bratania.newmedia.phone.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alvovik.hsb.AppTestCase;
import com.bratania.android.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What the account screens' tests share: views by the names the screens look up, and dialogs. */
final class AccountScreens {

    /**
     * No instances: every member is static.
     */
    private AccountScreens() {
    }

    static <T extends View> T named(Activity activity, String id) {
        // The id name is resolved to a numeric id at run time, and the result is cast to whatever
        // T the caller expects, so a wrong T surfaces as a ClassCastException in the caller.
        T view = activity.findViewById(ResUtil.getViewId(activity, id));
        assertNotNull("no view " + id, view);
        return view;
    }

    static void type(Activity activity, String id, String text) {
        // The explicit type witness makes T an EditText; without it, T would be inferred as View
        // and setText would not compile.
        AccountScreens.<EditText>named(activity, id).setText(text);
    }

    static void click(Activity activity, String id) {
        // performClick runs the listener synchronously, but work the listener posts to the main
        // looper is not run here.
        named(activity, id).performClick();
    }

    static String string(Activity activity, String name) {
        return ResUtil.getString(activity, name);
    }

    /** The message of the latest alert dialog, or null when none is showing. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog can still be the latest one, so isShowing decides whether there is an
        // alert.
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        // String.valueOf turns a null message into the text "null" rather than returning null.
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    static void confirmAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no alert", dialog);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button's handler posted, so the caller sees its effects
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the latest dialog of the screens' own layouts (tips, pop dialogs), [] when none shows. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // The texts come from the dialog's whole view tree, starting at its window's decor
            // view.
            return AppTestCase.visibleTexts(dialog.getWindow().getDecorView());
        }
        return new ArrayList<String>();
    }

    /** Clicks the button of the latest dialog that shows the text. */
    static void clickDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        Button button = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, button);
        button.performClick();
    }

    /** Clicks the visible view of the screen that shows the text. */
    static void clickText(Activity activity, String text) {
        View view = withText(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        view.performClick();
    }

    /** The intent of the activity the given one started next, or null. */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The search is depth-first and returns the first match in child order. An invisible view
     * returns null before its children are visited, so it hides its whole subtree. Buttons are
     * TextViews, so they match too.
     */
    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Button find(View view, String text) {
        // Only the button's own visibility is checked here; unlike withText, a hidden parent does
        // not stop the search from descending.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())
                && view.getVisibility() == View.VISIBLE) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
