/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package cat.app.lordofriddles;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "cat.app.lordofriddles.permission.C2D_MESSAGE";
    }
}
