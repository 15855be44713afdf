/*
 * Stand-in for the ad services' ad views (this project's own, not the services' code): a plain
 * coloured panel naming the placement, or showing the given image, with a Close button, laid over
 * the activity's content. A tap on the panel is a click, the button closes it.
 */
package adsdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class StandInAdView {
    public static final FrameLayout.LayoutParams FULL_SCREEN = new FrameLayout.LayoutParams(-1, -1);

    public interface Listener {
        void onClick();

        void onClose();
    }

    /** A live activity to show on: present and not finishing. */
    public static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static View show(Activity activity, String placement, int imageRes, FrameLayout.LayoutParams params,
                            boolean closable, final Listener listener) {
        final FrameLayout panel = new FrameLayout(activity);
        panel.setBackgroundColor(Color.rgb(0x22, 0x33, 0x55));
        if (imageRes != 0) {
            ImageView image = new ImageView(activity);
            image.setImageResource(imageRes);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            panel.addView(image, new FrameLayout.LayoutParams(-1, -1));
        } else {
            TextView label = new TextView(activity);
            label.setText("Ad: " + placement);
            label.setTextColor(Color.WHITE);
            panel.addView(label, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        }
        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        if (closable) {
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(panel);
                    listener.onClose();
                }
            });
            panel.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
        }
        activity.addContentView(panel, new FrameLayout.LayoutParams(params));
        return panel;
    }

    public static void remove(View panel) {
        if (panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
    }
}
