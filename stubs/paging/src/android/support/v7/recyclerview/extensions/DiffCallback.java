// Stand-in for DiffCallback of the paging library's 1.0 alpha (not served), written from its callers.
package android.support.v7.recyclerview.extensions;

import android.support.annotation.NonNull;

/** Tells a PagedListAdapter whether two rows are the same item and whether their contents differ. */
public abstract class DiffCallback<T> {
    public abstract boolean areItemsTheSame(@NonNull T oldItem, @NonNull T newItem);

    public abstract boolean areContentsTheSame(@NonNull T oldItem, @NonNull T newItem);

    /** A partial-change payload for the same item; none by default. */
    public Object getChangePayload(@NonNull T oldItem, @NonNull T newItem) {
        return null;
    }
}
