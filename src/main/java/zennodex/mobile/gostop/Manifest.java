/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package zennodex.mobile.gostop;

public final class Manifest
{
    public static final class permission
    {
        public static final java.lang.String C2D_MESSAGE="zennodex.mobile.gostop.permission.C2D_MESSAGE";
    }
}
