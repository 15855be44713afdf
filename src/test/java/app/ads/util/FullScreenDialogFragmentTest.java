/*
 * Checks that a FullScreenDialogFragment subclass opens as a centred window of a fixed pixel size.
 * It also checks that a click on its input view hides an open soft keyboard, and that the size
 * survives activity recreation. The sizes are in pixels, so the expected 646 by 580 hold only with
 * the xhdpi qualifier set on the class.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class FullScreenDialogFragmentTest {
    /**
     * Public and static with an implicit no-argument constructor, since the framework rebuilds a
     * fragment that way when its activity is recreated; it fills the inherited inputView field,
     * which the first test clicks.
     */
    public static class InputDialog extends FullScreenDialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            inputView = new EditText(getActivity());
            return inputView;
        }
    }

    @Test
    public void shownCentredAtItsSizeAndInputClickHidesKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InputDialog dialog = new InputDialog();
        dialog.setContext(activity);
        dialog.show(activity.getFragmentManager(), "input");
        // Runs the show transaction now and lets posted work finish, so the dialog's window
        // attributes are set before they are read.
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        WindowManager.LayoutParams params = dialog.getDialog().getWindow().getAttributes();
        assertEquals(Gravity.CENTER, params.gravity);
        assertEquals(646, params.width);
        assertEquals(580, params.height);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog.inputView, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        dialog.inputView.performClick();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void recreatedWithItsActivityItKeepsItsSize() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        new InputDialog().show(controller.get().getFragmentManager(), "input");
        controller.get().getFragmentManager().executePendingTransactions();
        // Unlike in the first test, setContext is never called here, yet the rebuilt instance
        // found by its tag must still have the 646-pixel width.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        InputDialog recreated = (InputDialog) controller.get().getFragmentManager().findFragmentByTag("input");
        assertEquals(646, recreated.getDialog().getWindow().getAttributes().width);
    }
}
