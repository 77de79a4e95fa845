package ost.unityplugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Dialog with a title, a message and up to three buttons; an empty or null label shows no button.
 * A press sends the button to the Unity object: "0" left, "1" center, "2" right.
 */
public class DialogPopup implements DialogInterface.OnClickListener {
    public static final String UNITY_METHOD = "OnDialogButton";

    private AlertDialog mDialog;

    public DialogPopup(Activity _activity, String _title, String _msg, String _buttonLeft, String _buttonCenter, String _buttonRight) {
        // Not cancelable, so it closes only through a button or Destroy.
        AlertDialog.Builder builder = new AlertDialog.Builder(_activity)
            .setTitle(_title)
            .setMessage(_msg)
            .setCancelable(false);

        // Left maps to negative, center to neutral, right to positive; onClick maps them back to
        // 0, 1 and 2.
        if (IsLabel(_buttonLeft) == true) {
            builder.setNegativeButton(_buttonLeft, this);
        }
        if (IsLabel(_buttonCenter) == true) {
            builder.setNeutralButton(_buttonCenter, this);
        }
        if (IsLabel(_buttonRight) == true) {
            builder.setPositiveButton(_buttonRight, this);
        }

        // show() both creates and shows the dialog; it is kept so Destroy can dismiss it.
        mDialog = builder.show();
    }

    private static boolean IsLabel(String _label) {
        return _label != null && _label.isEmpty() == false;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The default 2 covers BUTTON_POSITIVE, the only other button set.
        int button = 2;
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            button = 0;
        }
        else if (which == DialogInterface.BUTTON_NEUTRAL) {
            button = 1;
        }

        // Sent as text, e.g. "0" for the left button.
        Util.UnitySendMsg(UNITY_METHOD, "" + button);
    }

    public void Destroy() {
        mDialog.dismiss();
    }
}
