package ost.unityplugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Activity indicator: a spinner in a dialog that is shown as soon as it is made and stays until
 * dismissed.
 */
public class CircleIndicator extends Dialog {
    public CircleIndicator(Activity _activity) {
        this(_activity, new ProgressBar(_activity));
    }

    protected CircleIndicator(Activity _activity, View _content) {
        super(_activity);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key can't dismiss it; only code can.
        setCancelable(false);
        setContentView(_content);
        // Shown as soon as it is made, so callers never call show().
        show();
    }
}
