/*
 * Caches entries under arbitrary keys through weak references, so the garbage collector may
 * reclaim an entry at any time. evictStale drops entries that were reclaimed or whose
 * configuration flags call for new resources after a configuration change. clearAll drops
 * everything.
 */
package app.vectorcache;

import android.content.res.Configuration;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class ImageVectorCache {

    private final HashMap<Object, WeakReference<CacheEntry>> entries = new HashMap();

    public final void clearAll() {
        entries.clear();
    }

    /**
     * changes is a configuration change mask that Configuration.needNewResources compares with
     * each entry's flags; removal goes through the iterator so entries can be dropped while the
     * map is walked.
     */
    public final void evictStale(int changes) {
        Iterator<Map.Entry<Object, WeakReference<CacheEntry>>> iterator = entries.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, WeakReference<CacheEntry>> entry = iterator.next();
            Intrinsics.checkNotNullExpressionValue(entry, "it.next()");
            CacheEntry cacheEntry = entry.getValue().get();
            if (cacheEntry == null || Configuration.needNewResources(changes, cacheEntry.getConfigFlags())) {
                iterator.remove();
            }
        }
    }

    public static final class CacheEntry {

        private int configFlags;

        public final int getConfigFlags() {
            return configFlags;
        }

        /**
         * Equality depends only on configFlags, since the vector part is always null on both
         * sides.
         */
        public boolean equals(Object obj) {
            if (this != obj) {
                if (obj instanceof CacheEntry ) {
                    CacheEntry cacheEntry = (CacheEntry) obj;

                    // the image vector is not kept, so both sides always compare as null
                    if (Intrinsics.areEqual((Object) null, (Object) null) && configFlags == cacheEntry.configFlags) {
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
            return true;
        }

        /**
         * Every call throws a NullPointerException, so a CacheEntry can't be used as a key or
         * element in a hash-based collection.
         */
        public int hashCode() {
            // the image vector is not kept, so hashing fails like on a null vector
            throw null;
        }

        public String toString() {
            return "ImageVectorEntry(imageVector=" + null + ", configFlags=" + configFlags + ')';
        }
    }

}
