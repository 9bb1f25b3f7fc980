/*
 * Imports two Java-serialized preference maps from the root of external storage into the app's
 * SharedPreferences files of matching names, then deletes each source file. Deserialization only
 * resolves the listed collection, string and boxed number classes; any other class makes the read
 * fail. A target file's contents are replaced only if the whole map is read, and the source file
 * is deleted whether or not the import succeeded.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import application.womancalendarlite.android.application.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.calendar.ui.TagLogger;

public class LegacyPreferencesImporter {
    /**
     * Class names the ObjectInputStream may resolve; a stream naming any other class is rejected
     * before that class is loaded.
     */
    private static final Set<String> PREFERENCE_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.String",
            "java.lang.Number",
            "java.lang.Boolean",
            "java.lang.Integer",
            "java.lang.Long",
            "java.lang.Float"));

    Context context;

    public LegacyPreferencesImporter() {
        context = Globals.getInstance()
                .getApplicationContext();
    }


    /**
     * Returns false when the file is missing, unreadable or holds a rejected class;
     * importLegacyFiles ignores this result.
     */
    @SuppressWarnings("unchecked")
    private boolean importPreferences(File file, String fileNameToImport) {

        boolean res = true;

        ObjectInputStream input = null;
        FileInputStream fileInput = null;
        try {

            fileInput = new FileInputStream(file);
            input = new ObjectInputStream(fileInput) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!PREFERENCE_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in preferences file");
                    }
                    return super.resolveClass(desc);
                }
            };
            // clear() is only queued here and takes effect at commit(), so a failure while reading
            // leaves the existing preferences untouched.
            SharedPreferences.Editor prefEdit = context
                    .getSharedPreferences(fileNameToImport,
                            Context.MODE_PRIVATE).edit();
            prefEdit.clear();

            Map<String, ?> entries = (Map<String, ?>) input.readObject();
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                Object v = entry.getValue();
                String key = entry.getKey();

                // Only Boolean, Float, Integer, Long and String values are copied; any other value
                // type, such as a set, is dropped without notice.
                if (v instanceof Boolean)
                    prefEdit.putBoolean(key, ((Boolean) v)
                            .booleanValue());
                else if (v instanceof Float)
                    prefEdit.putFloat(key, ((Float) v)
                            .floatValue());
                else if (v instanceof Integer)
                    prefEdit.putInt(key, ((Integer) v)
                            .intValue());
                else if (v instanceof Long)
                    prefEdit.putLong(key, ((Long) v)
                            .longValue());
                else if (v instanceof String)
                    prefEdit
                            .putString(key, ((String) v));
            }
            prefEdit.commit();
        } catch (FileNotFoundException e) {
            res = false;
            e.printStackTrace();
        } catch (IOException e) {
            res = false;
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            res = false;
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                } else if (fileInput != null) {
                    // The object stream could not read its header, so only the file is open.
                    fileInput.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        // Runs after either outcome, so a file that failed to import is deleted too and is never
        // retried; delete() on a missing file just returns false.
        try {
            file.delete();

        } catch (Exception e) {
            TagLogger.logVerbose(e.getMessage());
        }

        return res;
    }

    public void importLegacyFiles() {

        // Both files sit directly in the external storage root and are imported one after the
        // other into "map" and "setting preferences".
        final File sd = new File(Environment.getExternalStorageDirectory()
                .toString());

        final File file1 = new File(sd, "map.txt");
        File file2 = new File(sd, "setting preferences.txt");

        importPreferences(file1, "map");
        importPreferences(file2, "setting preferences");

    }

}
