package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the support library's RecyclerView (not served): a scrolling list that shows one
 * view per item of its adapter, made by the adapter's onCreateViewHolder and bound by its
 * onBindViewHolder, again on each notifyDataSetChanged. It recycles nothing.
 */
public class RecyclerView extends ScrollView {

    private final LinearLayout items;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        addView(items);
    }

    public void setLayoutManager(LayoutManager layout) {
        // Any manager other than LinearLayoutManager throws here, while the library takes any.
        items.setOrientation(((LinearLayoutManager) layout).getOrientation());
    }

    public void setAdapter(Adapter adapter) {
        // A null adapter throws here, while the library accepts null.
        this.adapter = adapter;
        adapter.recyclerView = this;
        show();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("unchecked")
    private void show() {
        items.removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(items, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            items.addView(holder.itemView);
        }
    }

    public void scrollToPosition(int position) {
        if (position >= 0 && position < items.getChildCount()) {
            scrollTo(0, items.getChildAt(position).getTop());
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.show();
            }
        }
    }
}
