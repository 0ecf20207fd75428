// Stand-in for AndroidX RecyclerView, which no registry here serves, on a ListView: the adapter's
// rows are the list's rows, and a scroll down reaches each OnScrollListener with a positive dy.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a fresh holder through onCreateViewHolder for every row the ListView draws and ignores
 * the recycled convertView, unlike AndroidX RecyclerView, which binds reused holders;
 * notifyItemRangeInserted ignores its range and redraws the whole list, and setLayoutManager only
 * links the manager to this view without laying anything out.
 */
public class RecyclerView extends ListView {
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private int lastFirstVisiblePosition;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // dy counts rows, not pixels; its sign tells the direction.
                int dy = firstVisibleItem - lastFirstVisiblePosition;
                lastFirstVisiblePosition = firstVisibleItem;
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) {
                    listener.onScrolled(RecyclerView.this, 0, dy);
                }
            }
        });
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        layoutManager.recyclerView = this;
    }

    public void setAdapter(Adapter<?> adapter) {
        super.setAdapter(adapter.rows);
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void scrollToPosition(int position) {
        setSelection(position);
    }

    public abstract static class OnScrollListener {
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        // The rows as the ListView reads them; each row gets a holder of its own.
        final BaseAdapter rows = new BaseAdapter() {
            @Override
            public int getCount() {
                return Adapter.this.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return Adapter.this.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                VH holder = onCreateViewHolder(parent, Adapter.this.getItemViewType(position));
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public long getItemId(int position) {
            return -1;
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            rows.notifyDataSetChanged();
        }
    }
}
