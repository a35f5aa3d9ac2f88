/*
 * Holds items in the p5 list c and answers position lookups and counts from it. e(List) drops
 * nulls, passes the list through l5.g_2.a.a when e is true, then hands it to c along with a value
 * from the adapter attached by a(l5.b_2), which that method also gives to c.
 */
package m5;

import java.util.ArrayList;
import java.util.List;

import l5.g_2;
import l5.i_2;
import l5.j_2;

public class c_2<Model, Item extends j_2> extends l5.a_2<Item> {

    public final i_2<Model, Item> d;
    public final p5.a_2 c;
    public final boolean e;

    public c_2() {
        final i_2 factory = i_2.a;
        final p5.b_2 itemList = new p5.b_2();
        e = true;
        new b_2<>(this);
        this.d = factory;
        this.c = itemList;
    }

    @Override
    public final c_2 a(final l5.b_2 adapter) {
        final p5.a_2 itemList = this.c;
        if (itemList instanceof p5.a_2) {
            itemList.a = adapter;
        }
        this.a = adapter;
        return this;
    }

    @Override
    public final Item b(final int position) { return (Item) this.c.c(position); }

    @Override
    public final int c() { return this.c.f(); }

    public final void e(final List items) {
        // Nulls are skipped, so [x, null, y] becomes [x, y] and later positions shift down by one.
        final ArrayList adapterItems = new ArrayList<>(items.size());
        for (final Object element : items) {
            final j_2 item = (j_2) element;
            if (item == null) {
                continue;
            }
            adapterItems.add(item);
        }
        if (this.e) {
            g_2.a.a(adapterItems);
        }
        // this.a is the adapter set by a(l5.b_2); its p value for this.b goes to c with the new
        // items.
        this.c.a(this.a.p(this.b), adapterItems);
        d(adapterItems);
    }

}
