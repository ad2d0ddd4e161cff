/*
 * Holds a custom messaging permission name as a constant string.
 */
package tube.mc;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "tube.mc.permission.C2D_MESSAGE";
    }

}
