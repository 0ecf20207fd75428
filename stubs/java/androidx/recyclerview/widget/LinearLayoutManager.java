// Stand-in for AndroidX RecyclerView's LinearLayoutManager: reads the rows of the RecyclerView
// stand-in that it is set on.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    RecyclerView recyclerView;

    public LinearLayoutManager(Context context) {
    }

    public int getChildCount() {
        return recyclerView.getChildCount();
    }

    public int getItemCount() {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getCount();
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView.getFirstVisiblePosition();
    }
}
