/*
 * Requests reading and writing external storage together when created, and finishes on any
 * permission result, whatever was granted. IsConfirmPermission lets callers check either
 * permission without starting this activity.
 */
package ost.unityplugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for reading and writing external storage when started, and finishes once answered.
 */
public class AppPermission extends Activity {
    /**
     * Request code passed with the request; onRequestPermissionsResult finishes without checking
     * it.
     */
    private static final int REQUEST_STORAGE = 1;

    /**
     * isWrite true checks writing external storage, false checks reading it.
     */
    public static boolean IsConfirmPermission(Activity activity, boolean isWrite) {
        String permission = isWrite ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;
        // True only when the single chosen permission is already granted.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both permissions go in one request, so the user answers them in one flow.
        ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Finishing here returns to the caller's screen once the user has answered.
        finish();
    }
}
