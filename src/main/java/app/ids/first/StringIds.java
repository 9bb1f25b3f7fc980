/*
 * Holds a single int constant, ID, that other code refers to by name.
 */
package app.ids.first;

public final class StringIds {
    public static final int ID = 2131821658;
}
