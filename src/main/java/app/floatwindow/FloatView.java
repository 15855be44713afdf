/*
 * Provides a LinearLayout inflated from a layout resource that holds a float button and a menu
 * whose optional buttons depend on the channel id. dispatchTouchEvent tracks vertical drags and
 * reports each new offset through PositionListener, which FloatWindowManager uses to move the
 * window. Short presses fall through to normal dispatch, so button clicks still fire. Each click
 * toggles the menu, and the proxy and agreement buttons first call MenuActions.
 */
package app.floatwindow;

import app.ads.util.AppInfoUtils;
import app.ads.util.MenuActions;
import app.ads.util.ViewUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ess.game.R;
import com.ss.fire.utils.Utils;

public class FloatView extends LinearLayout implements View.OnClickListener {
    public Activity activity;
    public Button floatButton;
    public View menuView;
    public int offsetX;
    /**
     * This matches the initial window y set by FloatWindowManager, so drag deltas build on the
     * same starting position.
     */
    public int offsetY = -ViewUtil.dp2px(100);
    public int screenWidth;
    public int screenHeight;
    public PositionListener touchCallback;
    /**
     * These fields are static, so all FloatView instances share the last touch coordinates.
     */
    public static float lastRawX;
    public static float lastRawY;
    public boolean menuVisible;
    public View feedbackBtn;
    public View moreBtn;
    public View proxyBtn;
    public View agreementBtn;
    public long touchDownTime;
    public String channelId;
    public String packageName;

    public PositionListener getTouchCallback() {
        return touchCallback;
    }

    public interface PositionListener {
        /**
         * 位置回调
         *
         * @param x 一般配合windowManager#updateViewLayout()使用
         */
        void onPositionChanged(int x, int y);
    }

    public FloatView(final Activity activity) {
        super(activity);
        // Any exception from init is logged and swallowed, so the constructor always returns a
        // view, possibly without its children or fields set.
        try {
            init(activity);
        } catch (Exception e) {
            Utils.i("float ex:" + e.toString());
        }
    }

    public void setTouchCallback(PositionListener touchCallback) {
        this.touchCallback = touchCallback;
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams windowLayoutParams = activity.getWindow().getAttributes();
        windowLayoutParams.alpha = alpha;
        activity.getWindow().setAttributes(windowLayoutParams);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are screen-absolute, so deltas stay correct while the window
                // itself moves under the finger.
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                touchDownTime = System.currentTimeMillis();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // Dragging is ignored while the menu is open. x is always reported as 0, so the
                // view stays at the left edge and moves only vertically.
                if (!menuVisible) {
                    offsetX += ev.getRawX() - lastRawX;
                    offsetY += ev.getRawY() - lastRawY;
                    // touchCallback must be set before any drag, or this call throws a
                    // NullPointerException.
                    touchCallback.onPositionChanged(0, offsetY);
                    lastRawX = ev.getRawX();
                    lastRawY = ev.getRawY();
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                long curTime = System.currentTimeMillis();
                // A press shorter than 500 ms counts as a tap. It is dispatched normally so the
                // child button's click fires, and no clamping is done.
                if ((curTime - touchDownTime) < 500) {
                    return super.dispatchTouchEvent(ev);
                }
                // Clamps the offset to within 45dp of the top or bottom edge, measured from
                // center. For example, with screenHeight 1920 and 45dp equal to 135px, the range
                // is -825 to 825.
                if (offsetY < 0 && offsetY < -screenHeight / 2 + ViewUtil.dp2px(45)) {
                    offsetY = -screenHeight / 2 + ViewUtil.dp2px(45);
                }
                if (offsetY > 0 && offsetY > screenHeight / 2 - ViewUtil.dp2px(45)) {
                    offsetY = screenHeight / 2 - ViewUtil.dp2px(45);
                }

                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                touchCallback.onPositionChanged(0, offsetY);
                // Skipping super means children never receive this release, so ending a drag does
                // not count as a click.
                return false;
            }
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public final void init(final Activity activity) {
        this.activity = activity;
        // The screen size is read once here, and the drag clamping relies on screenHeight.
        screenWidth = AppInfoUtils.getScreenWidth(activity);
        screenHeight = AppInfoUtils.getScreenHeight(this.activity);
        channelId = Utils.getChannelId(activity);
        packageName = activity.getPackageName();
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View root = inflater.inflate(R.layout.float_game_view, this);

        menuView = root.findViewById(R.id.fw_menuview);

        floatButton = root.findViewById(R.id.fw_float_btn);
        floatButton.setOnClickListener(this);
        feedbackBtn = root.findViewById(R.id.fw_feedback_btn);
        moreBtn = root.findViewById(R.id.fw_more_btn);
        proxyBtn = root.findViewById(R.id.fw_proxy_btn);
        agreementBtn = root.findViewById(R.id.fw_agreement_btn);

        // The substring checks run in order, so the first match decides which buttons show.
        // getChannelId must not return null.
        if (channelId.contains("oppo")) {
            moreBtn.setVisibility(View.VISIBLE);
            agreementBtn.setVisibility(View.GONE);
        } else if (channelId.contains("vivo")) {
            moreBtn.setVisibility(View.GONE);
            agreementBtn.setVisibility(View.VISIBLE);
        } else if (channelId.contains("xiaomi")) {
            moreBtn.setVisibility(View.GONE);
            agreementBtn.setVisibility(View.GONE);
        } else if (channelId.contains("huawei")) {
            moreBtn.setVisibility(View.GONE);
            agreementBtn.setVisibility(View.VISIBLE);
        } else {
            moreBtn.setVisibility(View.GONE);
            agreementBtn.setVisibility(View.GONE);
        }

        moreBtn.setOnClickListener(this);
        feedbackBtn.setOnClickListener(this);
        proxyBtn.setOnClickListener(this);
        agreementBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. The feedback and more buttons only toggle the menu.
        if (v.getId() == floatButton.getId()) {
            toggleMenu();
        } else if (v.getId() == feedbackBtn.getId()) {
            toggleMenu();
        } else if (v.getId() == moreBtn.getId()) {
            toggleMenu();
        } else if (v.getId() == proxyBtn.getId()) {
            MenuActions.onProxyClick();
            toggleMenu();
        } else if (v.getId() == agreementBtn.getId()) {
            MenuActions.onAgreementClick();
            toggleMenu();
        }
    }

    /**
     * menuVisible also blocks dragging in dispatchTouchEvent while the menu is open.
     */
    public final void toggleMenu() {
        if (menuVisible) {
            removeView(menuView);
            menuVisible = false;
            menuView.setVisibility(View.GONE);
        } else {
            menuView.setVisibility(View.VISIBLE);
            menuVisible = true;
        }
    }
}
