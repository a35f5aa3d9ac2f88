package app.list;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.R;

import l5.b_2;
import l5.j_2;

import o5.a_2;
import o5.c_2;
import o5.d_2;
import o5.g_2;

/** Internal class to bind the click, long click and touch listeners
 *
 */
public final class ItemListenerBinder {

    /** Binds required listeners to the item view for all types of listeners
     *
     * @param listener base interface of the desired click listener
     * @param viewHolder the reference to the view holder of the listener call
     * @param targetView the view to bind the listener
     * @param <Item> the type parameter of the item list
     */
    public static <Item extends j_2> void attachListeners(final c_2<Item> listener,
                                                          final RecyclerView.ViewHolder viewHolder,
                                                          final View targetView)
    {
        // Only the first matching listener type is bound, because the checks are an else-if chain
        // in this order.
        if (listener instanceof a_2) {

            // bind click listener
            targetView.setOnClickListener(new View.OnClickListener() {
                // The adapter and position are looked up when the click happens, not when it is
                // bound, so a recycled or moved holder reports its current item.
                @Override
                public final void onClick(View v) {

                    // resolve adapter manager
                    Object adpObj = viewHolder.itemView.getTag(R.id.fastadapter_item_adapter);

                    // A view without the adapter tag is ignored.
                    if (adpObj instanceof b_2) {
                        b_2<?> adapterHost = (b_2<?>) adpObj;
                        b_2<Item> adapterCast = (b_2<Item>) adapterHost;

                        // resolve the item
                        int pos = viewHolder.c();
                        Item item = null;
                        // A position of -1, or no item at that position, drops the click without
                        // calling the listener.
                        if (pos != -1 && (item = adapterCast.o(pos)) != null) {

                            // call listener
                            a_2 listenerCast = (a_2) listener;
                            listenerCast.c(v, pos, adapterCast, item);
                        }
                    }
                }

            });

        } else if (listener instanceof d_2) {

            // bind long click listener
            targetView.setOnLongClickListener(new View.OnLongClickListener() {
                // The lookup happens at event time, as in the click case.
                @Override
                public final boolean onLongClick(View v) {

                    // resolve adapter host instance
                    Object adpObj = viewHolder.itemView.getTag(R.id.fastadapter_item_adapter);

                    if (adpObj instanceof b_2) {
                        b_2<?> adapterHost = (b_2<?>) adpObj;
                        b_2<Item> adapterCast = (b_2<Item>) adapterHost;

                        // resolve the item
                        int pos = viewHolder.c();
                        Item item = (Item) null;

                        if (pos != -1 && (item = adapterCast.o(pos)) != null) {
                            d_2 listenerCast = (d_2) listener;

                            // call listener
                            return listenerCast.c(v, pos, adapterCast, item);
                        }
                    }
                    // Returning false leaves the long click unconsumed when no adapter or item
                    // could be resolved.
                    return false;
                }
            });

        } else if (listener instanceof g_2) {

            // bind touch listener
            targetView.setOnTouchListener(new View.OnTouchListener() {
                // The lookup happens at event time, as in the click case.
                @Override
                public final boolean onTouch(View v, MotionEvent event) {

                    // resolve the adapter host
                    Object adpObj = viewHolder.itemView.getTag(R.id.fastadapter_item_adapter);
                    if (adpObj instanceof b_2) {
                        b_2<?> adapterHost = (b_2<?>) adpObj;
                        b_2<Item> adapterCast = (b_2<Item>) adapterHost;

                        // resolve the item
                        int pos = viewHolder.c();
                        Item item = (Item) null;

                        if (pos != -1 && (item = adapterCast.o(pos)) != null) {

                            // call listener
                            g_2 listenerCast = (g_2) listener;
                            return listenerCast.c(v, event, pos, adapterCast, item);
                        }
                    }
                    // Returning false lets the touch event continue to other handlers when no item
                    // is resolved.
                    return false;
                }
            });

        } else if (listener instanceof o5.b_2) {

            // This listener type gets no view binding. Its c() is called once, directly, during
            // binding.
            o5.b_2 listenerCast = (o5.b_2) listener;
            listenerCast.c();
        }
    }
}
