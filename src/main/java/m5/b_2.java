/*
 * Filters a c_2 adapter's items: Filter runs performFiltering on a worker thread to build the
 * result and publishResults on the UI thread to apply it. Field a keeps a copy of the items taken
 * when a non-empty constraint first arrives; an empty constraint returns that copy and clears a,
 * restoring the earlier list. Listeners in adapter.a.h get e before filtering and h before results
 * are applied.
 */
package m5;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import k.g_2;

import l5.d_2;
import l5.j_2;

public final class b_2<Model, Item extends j_2> extends Filter {

    public final c_2<?, Item> b;
    public ArrayList a;

    public b_2(final c_2<?, Item> adapter) {
        this.b = adapter;
    }

    @Override
    public final FilterResults performFiltering(@Nullable final CharSequence constraint) {
        final FilterResults results = new Filter.FilterResults();
        // With no saved copy and no constraint there is nothing to restore; these results have
        // null values, which publishResults ignores.
        if (a == null && (constraint == null || constraint.length() == 0)) {
            return results;
        }
        final c_2<?, Item> adapter = this.b;
        for (final d_2 listener : (Iterable<d_2>) (Iterable) (g_2.e_2) adapter.a.h.values()) {
            listener.e();
        }
        final ArrayList pending = this.a;
        final p5.a_2 itemList = adapter.c;
        final List items;
        // the unfiltered items are kept until the constraint is cleared
        if (pending == null) {
            // The copy is taken only once, so constraints "a" then "ab" both keep the list
            // captured before "a".
            a = new ArrayList(itemList.d());
        }
        if (constraint == null || constraint.length() == 0) {
            items = a;
            results.values = items;
            results.count = items.size();
            // Clearing a lets the next non-empty constraint take a fresh copy.
            a = null;
        } else {
            new ArrayList();
            items = itemList.d();
            results.values = items;
            results.count = items.size();
        }
        return results;
    }

    @Override
    public final void publishResults(@Nullable final CharSequence constraint, final FilterResults results) {
        final Object values = results.values;
        if (values != null) {
            final List items = (List) values;
            final c_2<?, Item> adapter = this.b;
            // When adapter.e is set, the list passes through l5.g_2.a.a before listeners and the
            // adapter receive it.
            if (adapter.e) {
                l5.g_2.a.a(items);
            }
            for (final d_2 listener : (Iterable<d_2>) (Iterable) (g_2.e_2) adapter.a.h.values()) {
                listener.h();
            }
            adapter.d(items);
            adapter.c.e(items, adapter.a.p(adapter.b));
        }
    }

}
