package ost.unityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Saves the Play Store's install referrer where Util.GetStrReferrer reads it.
 */
public class ReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // With no referrer extra nothing is saved, and any earlier value stays.
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Util.SavePreferences(context, "referrer", "referrer", referrer);
        }
    }
}
