// Stand-in for Unity's player: the game's activity, which Unity sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
