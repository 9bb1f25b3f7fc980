/*
 * Declares three consecutive int constants for other code to reference by name.
 */
package app.ids;

public final class ResourceIdsB {
    public static final int FIRST_ID = 0x7f0700a6;
    public static final int SECOND_ID = 0x7f0700a7;
    public static final int THIRD_ID = 0x7f0700a8;
}
