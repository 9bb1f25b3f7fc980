/*
 * Declares one int constant, PANEL_ID, for other code to reference by name.
 */
package app.ids;

public final class ResourceIdsA {
    public static final int PANEL_ID = 0x7f040372;
}
