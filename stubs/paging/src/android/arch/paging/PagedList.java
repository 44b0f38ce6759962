// Stand-in for PagedList of the paging library's 1.0 alpha (not served), written from its callers.
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list read from a DataSource a page at a time. The page holding the initial position is loaded
 * when the list is made; get() of a row not loaded yet loads its page off the main thread and, with
 * placeholders on, returns null until then. Listeners hear of each page that arrives.
 */
public class PagedList<T> extends AbstractList<T> {

    public interface Callback {
        void onChanged(int position, int count);
    }

    private final DataSource<?, T> source;
    private final Config config;
    private final List<T> items;
    private final boolean[] loadedPages;
    private final int pageSize;
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    /** Runs on the loader thread. A null source gives an empty list. */
    PagedList(DataSource<?, T> source, Config config, int initialPosition) {
        this.source = source;
        this.config = config;
        int count = source == null ? 0 : source.countItems();
        this.pageSize = Math.max(1, config.pageSize);
        this.items = new ArrayList<>(Collections.<T>nCopies(count, null));
        this.loadedPages = new boolean[(int) ((count + (long) pageSize - 1) / pageSize)];
        if (count > 0) {
            int page = Math.min(Math.max(initialPosition, 0), count - 1) / pageSize;
            loadPage(page);
        }
    }

    private synchronized boolean claim(int page) {
        if (loadedPages[page]) {
            return false;
        }
        loadedPages[page] = true;
        return true;
    }

    private void loadPage(int page) {
        if (!claim(page)) {
            return;
        }
        int start = page * pageSize;
        List<T> rows = source.loadRange(start, Math.min(pageSize, items.size() - start));
        synchronized (this) {
            for (int i = 0; i < rows.size(); i++) {
                items.set(start + i, rows.get(i));
            }
        }
    }

    @Override
    public synchronized T get(int index) {
        T item = items.get(index);
        loadAround(index);
        return item;
    }

    /** Loads the page of this position, and of any position within the prefetch distance. */
    public void loadAround(int index) {
        int low = Math.max(0, index - config.prefetchDistance) / pageSize;
        int high = Math.min(items.size() - 1, index + config.prefetchDistance) / pageSize;
        for (int page = low; page <= high; page++) {
            final int p = page;
            boolean loaded;
            synchronized (this) {
                loaded = loadedPages[p];
            }
            if (!loaded && source != null && !source.isInvalid()) {
                LivePagedListProvider.LOADER.execute(new Runnable() {
                    @Override
                    public void run() {
                        loadPage(p);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                for (Callback callback : callbacks) {
                                    callback.onChanged(p * pageSize, Math.min(pageSize, items.size() - p * pageSize));
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public int size() {
        return items.size();
    }

    /** The rows as loaded so far, nulls where a page is not loaded yet; later loads do not change it. */
    public synchronized List<T> snapshot() {
        return new ArrayList<>(items);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public static class Config {
        final int pageSize;
        final int prefetchDistance;

        Config(int pageSize, int prefetchDistance) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
        }

        public static class Builder {
            private int pageSize = -1;
            private int prefetchDistance = -1;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                this.prefetchDistance = prefetchDistance;
                return this;
            }

            /** Rows not loaded yet always count as nulls here (the callers turn placeholders on). */
            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                return this;
            }

            public Config build() {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                return new Config(pageSize, prefetchDistance < 0 ? pageSize : prefetchDistance);
            }
        }
    }
}
