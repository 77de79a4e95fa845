/*
 * A CircleIndicator whose content is a spinner followed by a text view holding the message, in a
 * horizontal LinearLayout.
 */
package ost.unityplugin;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Activity indicator with a message: a spinner and the text beside it.
 */
public class MsgIndicator extends CircleIndicator {
    public MsgIndicator(Activity _activity, String _msg) {
        // CreateContent has to be static because it runs as an argument to super, before the
        // instance exists.
        super(_activity, CreateContent(_activity, _msg));
    }

    /**
     * The view is built before the dialog, so CircleIndicator can set it as content and show it in
     * its constructor.
     */
    private static View CreateContent(Activity _activity, String _msg) {
        LinearLayout layout = new LinearLayout(_activity);
        layout.addView(new ProgressBar(_activity));

        TextView text = new TextView(_activity);
        text.setText(_msg);
        layout.addView(text);
        return layout;
    }
}
