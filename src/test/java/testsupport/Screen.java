/*
 * Reads the screen and the log as a tester would, without the app's classes. Ad panels are found
 * by walking the view tree from the decor view for text views whose text starts with "Ad: ". Taps
 * and closes act on the parent panel of such a label. Log checks count entries of one tag whose
 * message equals the given text exactly.
 */
package testsupport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowLog;

/** Reads what the app shows and logs, as a tester looking at the screen would. */
public final class Screen {
    private Screen() {
    }

    public static boolean logged(String tag, String msg) {
        return countLogged(tag, msg) > 0;
    }

    /**
     * Only exact matches count, so a message that merely contains msg does not count; zero means
     * never logged.
     */
    public static int countLogged(String tag, String msg) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            count += item.msg.equals(msg) ? 1 : 0;
        }
        return count;
    }

    /** The ad panels on screen, named by their placement, oldest first. */
    public static List<String> ads(Activity activity) {
        List<String> names = new ArrayList<>();
        for (TextView label : labels(activity.getWindow().getDecorView())) {
            // substring(4) drops the four-character "Ad: " prefix, so "Ad: banner" gives "banner".
            // The order is the depth-first order of the view tree.
            names.add(label.getText().toString().substring(4));
        }
        return names;
    }

    /**
     * The label's parent is the panel that carries the click listener, so clicking it is a tap on
     * the ad.
     */
    public static void tapAd(Activity activity, String placement) {
        ((View) label(activity, placement).getParent()).performClick();
    }

    public static void closeAd(Activity activity, String placement) {
        // The first Button child of the panel is taken as Close; with none, the test fails with an
        // AssertionError.
        ViewGroup panel = (ViewGroup) label(activity, placement).getParent();
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (panel.getChildAt(i) instanceof Button) {
                panel.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no Close on " + placement);
    }

    /**
     * Returns the first label in tree order whose whole text is "Ad: " plus the placement; with
     * none, the test fails.
     */
    private static TextView label(Activity activity, String placement) {
        for (TextView label : labels(activity.getWindow().getDecorView())) {
            if (label.getText().toString().equals("Ad: " + placement)) {
                return label;
            }
        }
        throw new AssertionError(placement + " not shown");
    }

    private static List<TextView> labels(View view) {
        List<TextView> found = new ArrayList<>();
        // Button is a TextView subclass, so buttons are excluded so that only labels are
        // collected.
        if (view instanceof TextView && !(view instanceof Button) && ((TextView) view).getText().toString().startsWith("Ad: ")) {
            found.add((TextView) view);
        }
        // Depth-first recursion over every child, in index order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(labels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
