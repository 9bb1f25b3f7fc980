package app.calendar.data;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.koin.java.KoinJavaComponent;

/**
 * The store of days in the database. Room refuses the main thread, so every call runs on a worker
 * thread and the caller waits for it. The days read last are kept until clearCache.
 */
public class DayStore {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private List<Day> cache;

    public DayStore() {
    }

    CalendarRepository repository() {
        return KoinJavaComponent.get(CalendarRepository.class);
    }

    <T> T run(Callable<T> task) {
        try {
            return worker.submit(task).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces the stored days with these.
     */
    public void saveDays(final List<Day> days, Activity activity) {
        run(new Callable<Object>() {
            @Override
            public Object call() {
                repository().saveDays(days);
                return null;
            }
        });
        cache = days;
    }

    public List<Day> getAll() {
        if (cache == null) {
            cache = run(new Callable<List<Day>>() {
                @Override
                public List<Day> call() {
                    return repository().getDays();
                }
            });
        }
        return cache;
    }

    public void clearCache() {
        cache = null;
    }
}
