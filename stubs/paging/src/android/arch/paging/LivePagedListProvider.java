// Stand-in for LivePagedListProvider of the paging library's 1.0 alpha (not served), written from its callers.
package android.arch.paging;

import android.arch.lifecycle.LiveData;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Makes a LiveData of PagedLists over the data sources it creates: while observed, it loads a list
 * off the main thread, and loads a new one each time the current source is invalidated.
 */
public abstract class LivePagedListProvider<Key, Value> {
    static final Executor LOADER = Executors.newSingleThreadExecutor();

    protected abstract DataSource<Key, Value> createDataSource();

    public LiveData<PagedList<Value>> create(final Key initialLoadKey, final PagedList.Config config) {
        return new LiveData<PagedList<Value>>() {
            private DataSource<Key, Value> current;

            @Override
            protected void onActive() {
                if (current == null || current.isInvalid()) {
                    load();
                }
            }

            private void load() {
                LOADER.execute(new Runnable() {
                    @Override
                    public void run() {
                        DataSource<Key, Value> source = createDataSource();
                        current = source;
                        if (source != null) {
                            source.addInvalidatedCallback(new Runnable() {
                                @Override
                                public void run() {
                                    if (hasActiveObservers()) {
                                        load();
                                    }
                                }
                            });
                        }
                        int start = initialLoadKey instanceof Integer ? (Integer) initialLoadKey : 0;
                        postValue(new PagedList<>(source, config, start));
                    }
                });
            }
        };
    }
}
