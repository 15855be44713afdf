/*
 * Builds a frameless, immersive dialog that is centred at a fixed size in dp and hides the soft
 * keyboard on dismiss or when its input view is tapped. onCreate sets the full-screen theme,
 * onCreateDialog adds keyboard hiding to cancel, onActivityCreated and onStart apply system-UI
 * flags, and onStart sizes the window. Callers call setContext with an Activity and assign
 * inputView before the dialog starts; a fragment recreated without them uses its own activity and
 * leaves the input without its click.
 */
package app.ads.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class FullScreenDialogFragment extends DialogFragment {

    /**
     * Window size in dp, converted in onStart. If both values are negative, they are passed to the
     * window as raw layout constants such as -1 for match_parent.
     */
    public int widthDp = 323;
    public int heightDp = 290;
    public Context context;
    public View inputView;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Rounds to the nearest pixel: 323 dp at density 2.75 gives 888.25 + 0.5 = 888.75, which
     * becomes 888.
     */
    public static int dpToPx(Context context, float dp) {

        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * API 12 to 18 hides the navigation bar, and API 19 and up gets sticky immersive mode with the
     * navigation bar hidden. API 11 and below are left unchanged.
     */
    public static void setFullscreenFlags(View view) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFullscreenFlags(getDialog().getWindow().getDecorView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_NoTitleBar_Fullscreen);
        if (this.context == null) {
            this.context = getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Overrides cancel so that the keyboard closes before a back-press or outside-touch cancel
        // tears the dialog down. It only does this when the fragment is still attached and has a
        // view.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void cancel() {
                if (getActivity() != null && getView() != null) {
                    InputMethodManager imm =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }
                super.cancel();
            }
        };
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The cast sits outside the try, so a non-Activity context throws here. A null context
        // only fails inside the try, where the exception is caught and printed.
        Activity hostActivity = (Activity) this.context;
        InputMethodManager m = null;
        try {
            m = (InputMethodManager) hostActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);

            if (m != null) {
                m.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (null != window) {
            // Clears decor padding and makes the background transparent, so that the content
            // layout alone sets what is visible in the centred window.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = dpToPx(context, widthDp);
            params.height = dpToPx(context, heightDp);
            // A negative size on only one axis is still put through dpToPx, which turns -1 dp into
            // 0 or less pixels instead of a layout constant.
            if (widthDp < 0 && heightDp < 0) {
                params.width = widthDp;
                params.height = heightDp;
            }

            window.setAttributes(params);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        }
        // Tapping inputView closes the keyboard.
        if (inputView == null) {
            return;
        }
        inputView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager m = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                if (m != null) {
                    m.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
                }
            }
        });// 点击输入框之外的部分则隐藏键盘
    }
}
