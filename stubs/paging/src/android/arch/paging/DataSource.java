// Stand-in for DataSource of the paging library's 1.0 alpha (not served), written from its callers.
package android.arch.paging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Positional source of rows: a count and ranges by position. Once invalidated (its data changed),
 * the provider builds a new one.
 */
public abstract class DataSource<Key, Value> {
    private final AtomicBoolean invalid = new AtomicBoolean();
    private final List<Runnable> invalidatedCallbacks = new CopyOnWriteArrayList<>();

    /** The number of rows; runs off the main thread. */
    public abstract int countItems();

    /** The rows from startPosition, at most count of them; runs off the main thread. */
    public abstract List<Value> loadRange(int startPosition, int count);

    public void invalidate() {
        if (invalid.compareAndSet(false, true)) {
            for (Runnable callback : invalidatedCallbacks) {
                callback.run();
            }
        }
    }

    public boolean isInvalid() {
        return invalid.get();
    }

    public void addInvalidatedCallback(Runnable callback) {
        invalidatedCallbacks.add(callback);
    }
}
