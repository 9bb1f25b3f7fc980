package h4;

import android.content.SharedPreferences;

/** Stores an enum in SharedPreferences as its ordinal, the form BackupStore reads back with getInt. */
public final class EnumPrefsWriter {

    private EnumPrefsWriter() {
    }

    public static <T extends Enum<T>> SharedPreferences.Editor putEnum(SharedPreferences.Editor editor, String key, T value) {
        return editor.putInt(key, value.ordinal());
    }
}
