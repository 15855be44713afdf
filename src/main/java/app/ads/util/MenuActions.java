/*
 * The float menu's link buttons: each opens its page from the settings in a browser, from the
 * activity that holds the float window.
 */
package app.ads.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ess.game.R;
import com.ss.fire.utils.Utils;

public class MenuActions {

    public static void onProxyClick() {
        openUrl(R.string.privacy_url);
    }

    public static void onAgreementClick() {
        openUrl(R.string.agreement_url);
    }

    private static void openUrl(int urlRes) {
        Activity activity = ViewUtil.getActivity();
        String url = activity.getString(urlRes);
        Utils.i("open " + url);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
