// Stand-in for the Fabric kit registry, which is not rebuilt here: the stand-in kits need no
// set-up, so registering them only returns the one Fabric; nothing is sent anywhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Object... kits) {
        return INSTANCE;
    }
}
