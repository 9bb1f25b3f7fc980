/*
 * Makes sure a history list contains an entry whose date is 2000000, adding one built from a
 * DayState with mucus set to 1 when none is found. withDefaults copies the input into a new
 * mutable list first, so the list passed in is not changed; the static withDefaultEntry only
 * forwards to the companion.
 */
package app.history;

import app.calendar.data.Day;
import app.daydetail.DayState;

import entry.EntryFactory;

import kotlin.collections.CollectionsKt;

import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HistoryDefaults {
    public static final Companion companion = new Companion(null);

    public static final List<Day> withDefaultEntry(List<Day> list) {
        return companion.withDefaults(list);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private final boolean hasDefaultEntry(List<Day> list) {
            Day defaultEntry = null;
            Iterator<Day> it = list.iterator();
            while (it.hasNext()) {
                Day day = it.next();
                // Exact match on getDate; the loop stops at the first hit, so one or more such
                // entries count as present.
                if (day.getDate() == 2000000) {
                    defaultEntry = day;
                    break;
                }
            }
            return defaultEntry != null;
        }

        private final void addDefaultEntry(List<Day> list) {
            DayState state = new DayState();
            state.setMucus(1);
            list.add(EntryFactory.create(state, 2000000));
        }

        public final List<Day> withDefaults(List<Day> history) {
            // A null list is rejected with an exception before any copying.
            Intrinsics.checkNotNullParameter(history, "history");
            List<Day> result = CollectionsKt.toMutableList(history);
            if (!hasDefaultEntry(result)) {
                addDefaultEntry(result);
            }
            return result;
        }
    }
}
