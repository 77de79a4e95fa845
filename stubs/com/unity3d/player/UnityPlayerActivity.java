package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's launcher activity, which is not here: a plain Activity.
 */
public class UnityPlayerActivity extends Activity {
}
