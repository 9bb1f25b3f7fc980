/*
 * Holds a single int constant, ID, that other code refers to by name.
 */
package app.ids.second;

public final class DrawableIds {
    public static final int ID = 2131755042;
}
