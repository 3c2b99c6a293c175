// Stand-in for MobTech's MobSDK (com.mob.MobSDK): init is accepted; there is no MobTech service
// here, so nothing is kept.
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
