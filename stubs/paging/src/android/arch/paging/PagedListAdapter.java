// Stand-in for PagedListAdapter of the paging library's 1.0 alpha (not served), written from its callers.
package android.arch.paging;

import android.support.v7.recyclerview.extensions.DiffCallback;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;

/**
 * A RecyclerView adapter over a PagedList: setList diffs the new list against the current one with
 * the DiffCallback, and rows that arrive later are redrawn as their pages load.
 */
public abstract class PagedListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final DiffCallback<T> diffCallback;
    private PagedList<T> list;
    private final PagedList.Callback pageLoaded = new PagedList.Callback() {
        @Override
        public void onChanged(int position, int count) {
            notifyItemRangeChanged(position, count);
        }
    };

    protected PagedListAdapter(DiffCallback<T> diffCallback) {
        this.diffCallback = diffCallback;
    }

    public void setList(final PagedList<T> newList) {
        if (newList == list) {
            return;
        }
        final PagedList<T> old = list;
        if (old != null) {
            old.removeCallback(pageLoaded);
        }
        list = newList;
        if (newList != null) {
            newList.addCallback(pageLoaded);
        }
        // With no old or no new list this stub calls notifyDataSetChanged, where the paging
        // library reports an insertion or removal of the whole range instead.
        if (old == null || newList == null) {
            notifyDataSetChanged();
            return;
        }
        final java.util.List<T> before = old.snapshot();
        final java.util.List<T> after = newList.snapshot();
        // The diff runs synchronously here, on the calling thread; the paging library computes it
        // off the main thread and applies it later.
        DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return before.size();
            }

            @Override
            public int getNewListSize() {
                return after.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPosition, int newPosition) {
                T a = before.get(oldPosition);
                T b = after.get(newPosition);
                return a == null || b == null ? a == b : diffCallback.areItemsTheSame(a, b);
            }

            @Override
            public boolean areContentsTheSame(int oldPosition, int newPosition) {
                T a = before.get(oldPosition);
                T b = after.get(newPosition);
                return a == null || b == null ? a == b : diffCallback.areContentsTheSame(a, b);
            }
        }).dispatchUpdatesTo(this);
    }

    public PagedList<T> getCurrentList() {
        return list;
    }

    protected T getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }
}
