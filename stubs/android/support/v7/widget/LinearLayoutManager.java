package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

/** Stand-in for the support library's LinearLayoutManager (not served): lays a RecyclerView's items out in one column. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = LinearLayout.VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    /**
     * Always vertical here, unlike the library.
     */
    public int getOrientation() {
        return VERTICAL;
    }
}
