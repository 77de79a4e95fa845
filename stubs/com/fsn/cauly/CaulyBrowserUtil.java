package com.fsn.cauly;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the Cauly SDK's browser helper, which is not here: opens a URL in the browser.
 */
public class CaulyBrowserUtil {
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
