package app.core;

import android.content.SharedPreferences;

/**
 * Stores an enum constant as its ordinal, the form in which it is read back.
 */
public final class EnumPrefsWriter {
    private EnumPrefsWriter() {
    }

    public static <T extends Enum<T>> SharedPreferences.Editor putEnum(SharedPreferences.Editor editor, String key, T value) {
        return editor.putInt(key, value.ordinal());
    }
}
