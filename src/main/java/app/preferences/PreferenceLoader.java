/*
 * Fills the data source's day-state map from one of two places. When the backup store reports the
 * data is in the database, day records are read from the DayStore and converted. Otherwise two
 * ChunkLoader threads read the "saved_text" and "saved_text2" preferences. Each loader splits its
 * text on "<~>" and parses the chunks in parallel with Gson. Results are merged into the live map
 * with putAll, so loaded keys replace existing ones while other keys stay.
 */
package app.preferences;

import android.content.SharedPreferences;

import app.calendar.data.DayStore;
import app.core.BackupStore;
import app.cycledata.CycleDataSource;
import app.daydetail.DayState;
import app.records.RecordProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class PreferenceLoader {

    private final CycleDataSource wrapper;

    private final SharedPreferences preferences;

    private final DayStore dayStore;


    private final RecordProvider converter;


    private final BackupStore backupStore;


    private final SharedPreferences.Editor editor;


    /**
     * Generic map type built once from MapTypeToken and shared by every ChunkParser.
     */
    private final Type type;

    public PreferenceLoader(CycleDataSource wrapper, SharedPreferences preferences, DayStore dayStore, RecordProvider converter, BackupStore backupStore) {
        Intrinsics.checkNotNullParameter(wrapper, "wrapper");
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(dayStore, "dayStore");
        Intrinsics.checkNotNullParameter(converter, "converter");
        Intrinsics.checkNotNullParameter(backupStore, "backupStore");
        this.wrapper = wrapper;
        this.preferences = preferences;
        this.dayStore = dayStore;
        this.converter = converter;
        this.backupStore = backupStore;
        SharedPreferences.Editor preferencesEditor = this.preferences.edit();
        Intrinsics.checkNotNullExpressionValue(preferencesEditor, "preferences.edit()");
        this.editor = preferencesEditor;
        TypeToken<HashMap<String, DayState>> typeToken = new MapTypeToken();
        Type mapType = typeToken.getType();
        Intrinsics.checkNotNull(mapType);
        this.type = mapType;
    }

    /**
     * Static accessor the inner ChunkLoader uses to reach the preferences.
     */
    public static final SharedPreferences getPreferences(PreferenceLoader loader) {
        return loader.preferences;
    }

    private final Map<String, DayState> loadFromThreads() {
        PreferenceLoader.ChunkLoader loader1 = new PreferenceLoader.ChunkLoader("saved_text");
        PreferenceLoader.ChunkLoader loader2 = new PreferenceLoader.ChunkLoader("saved_text2");
        Thread thread1 = new Thread(loader1);
        thread1.start();
        Thread thread2 = new Thread(loader2);
        thread2.start();

        // An interrupt stops the waiting but still merges whatever each loader has set; a loader
        // with nothing loaded leaves null, which is skipped.
        try {
            thread1.join();
            thread2.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // saved_text2 is merged first and saved_text second, so for a key present in both, the
        // value from saved_text wins.
        Map merged = new LinkedHashMap();
        HashMap secondLoaded = loader2.getLoaded();
        if (secondLoaded != null) {
            merged.putAll(secondLoaded);
        }

        HashMap loadedMap = loader1.getLoaded();
        if (loadedMap != null) {
            merged.putAll(loadedMap);
        }

        return merged;
    }

    private final HashMap<String, DayState> loadFromRepository() {
        List dayList = this.dayStore.getAll();
        return this.converter.toDayStates(dayList);
    }

    public final Type getType() {
        return this.type;
    }

    /**
     * Any exception is printed and leaves the map unchanged, since the data is fully loaded before
     * putAll runs.
     */
    public final void populate() {
        try {
            Map loadedData = this.backupStore.isSavedToDb() ? this.loadFromRepository() : this.loadFromThreads();
            this.wrapper.getDayStates().putAll(loadedData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public final class ChunkLoader implements Runnable {

        /**
         * Stays null when the key is absent or holds only "<~>", which loadFromThreads treats as
         * nothing loaded.
         */
        private HashMap<String, DayState> loaded;
        private String resourceName;


        public ChunkLoader(String resourceName) {
            Intrinsics.checkNotNullParameter(resourceName, "resourceName");
            this.resourceName = resourceName;
        }

        public final HashMap<String, DayState> getLoaded() {
            return loaded;
        }

        public final void loadChunks(String resourceName) {
            // A missing key defaults to "<~>", the same as a bare separator, so both cases skip
            // loading.
            String chunksData = PreferenceLoader.getPreferences(PreferenceLoader.this).getString(resourceName, "<~>");
            if (!Intrinsics.areEqual(chunksData, "<~>")) {
                Intrinsics.checkNotNull(chunksData);
                String[] chunks = new Regex("<~>").split(chunksData, 0).toArray(new String[0]);
                loaded = new HashMap();
                // One pool thread per chunk; splitting always yields at least one piece, so the
                // pool size is never zero.
                ExecutorService executorService = Executors.newFixedThreadPool(chunks.length);
                Collection list = new ArrayList<>();

                for (String chunk : chunks) {
                    ChunkParser chunkParser = new ChunkParser(chunk);
                    Future future = executorService.submit(chunkParser);
                    Intrinsics.checkNotNullExpressionValue(future, "executorService.submit(callable)");
                    list.add(future);
                }
                // The pool takes no more work; its threads end once the chunks are parsed.
                executorService.shutdown();

                // Results are gathered in submission order, so a key repeated across chunks keeps
                // the later chunk's value; a chunk that fails or parses to null is skipped and the
                // rest still load.
                Iterator iterator = list.iterator();

                while (iterator.hasNext()) {
                    Future future = (Future) iterator.next();


                    try {
                        HashMap map = (HashMap) future.get();
                        if (map != null) {
                            HashMap loadedMap = loaded;
                            Intrinsics.checkNotNull(loadedMap);
                            loadedMap.putAll(map);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Catches anything loadChunks throws so the thread ends quietly, leaving loaded as it was.
         */
        public void run() {
            try {
                loadChunks(resourceName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Parses one chunk with its own Gson instance, so pool threads never share a parser.
         */
        public final class ChunkParser implements Callable<HashMap<String, DayState>> {
            private HashMap<String, DayState> parsed;
            private final String chunk;
            private Gson parser;

            public ChunkParser(String chunk) {
                this.chunk = chunk;
                this.parser = new Gson();
            }

            /**
             * Returns null when parsing throws, because parsed is never set; Gson also returns
             * null for an empty chunk, such as the piece after a trailing separator.
             */
            public HashMap<String, DayState> call() {
                try {
                    this.parsed = this.parser.fromJson(this.chunk, PreferenceLoader.this.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return this.parsed;
            }
        }
    }
}
