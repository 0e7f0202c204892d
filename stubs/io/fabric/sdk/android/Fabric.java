/* Stand-in for the Fabric analytics SDK: with() keeps the kits it is given and logs them; no server. */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Fabric {
    private static final List<Kit> kits = new ArrayList<Kit>();
    private static final Fabric instance = new Fabric();

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... given) {
        for (Kit kit : given) {
            if (getKit(kit.getClass()) == null) {
                kits.add(kit);
            }
            Log.i("Fabric", "initialized " + kit.getClass().getSimpleName() + " for " + context.getPackageName());
        }
        return instance;
    }

    /** The kit of this type handed to with(), or null. */
    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        // Gives null even if with() was never called; Fabric itself throws then.
        for (Kit kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
