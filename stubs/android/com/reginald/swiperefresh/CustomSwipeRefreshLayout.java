// Stands in for the swipe-to-refresh library com.reginald.swiperefresh (not served by the
// registry): the members TanFragment calls, handing the work on to androidx SwipeRefreshLayout,
// whose OnRefreshListener (onRefresh()) and setOnRefreshListener/setRefreshing it inherits.
package com.reginald.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** A pull-to-refresh layout; the androidx progress circle shows the refresh. */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The androidx layout draws its own progress circle, so the head view is not shown. */
    public void setCustomHeadview(View customHeadView) {
    }

    /** The androidx layout has one mode (the circle moves over the content), so this is ignored. */
    public void setRefreshMode(int refreshMode) {
    }
}
