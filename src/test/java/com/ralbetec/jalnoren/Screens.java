package com.ralbetec.jalnoren;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** What an activity's screen holds, for the tests. */
public class Screens {

    /** The first view of that type on the activity's screen, breadth first, or null. */
    public static <T extends View> T find(Activity activity, Class<T> type) {
        // The list is also the queue: the index walks forward while children are appended at the
        // end, which gives breadth-first order.
        List<View> views = new ArrayList<View>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            // A matching group is returned before any of its children are looked at.
            if (type.isInstance(views.get(i))) {
                return type.cast(views.get(i));
            }
            if (views.get(i) instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) views.get(i)).getChildCount(); c++) {
                    views.add(((ViewGroup) views.get(i)).getChildAt(c));
                }
            }
        }
        // Every view was visited and none matched.
        return null;
    }
}
