/*
 * Keeps list items in an ArrayList and, after each change, passes the affected positions to the
 * inherited fastAdapter through its r, s and t calls. Every position is shifted by the offset
 * argument that the caller supplies. fastAdapter must be set before any call that changes the
 * list.
 */
package app.list;

import java.util.ArrayList;
import java.util.List;

import l5.b_2;
import l5.j_2;

/**
 * List implementation which uses an array list to handle the items
 *
 * @param <Item> the type parameter corresponding to the items in the list
 */
public final class ArrayItemList<Item extends j_2> extends ItemListBase<Item> {

    /**
     * getItems returns this same instance, so a caller that edits it directly changes the items
     * without any adapter call.
     */
    public final List<Item> items = new ArrayList();


    @Override
    public void addItems(int i, ArrayList<Item> arrayList) {
        // New items are appended at the end, so the first new position is the old size plus the
        // offset. For example, 3 items at offset 2 plus 4 new ones give s(5, 4).
        List<Item> items = this.items;
        int itemCount = items.size();
        items.addAll(arrayList);
        b_2<Item> adapter = this.fastAdapter;
        adapter.s(itemCount + i, arrayList.size());
    }

    @Override
    public void clearItems(int i) {
        // The size is read before the clear so that t receives the number of removed items,
        // starting at offset i.
        List<Item> items = this.items;
        int itemCount = items.size();
        items.clear();
        b_2<Item> adapter = this.fastAdapter;
        adapter.t(i, itemCount);
    }

    @Override
    public Item getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public List<Item> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void setItems(List<Item> list, int i) {
        // In this method, oldItemCount holds the incoming size and itemCount the current size, and
        // both are read before the contents are replaced. If list is the backing list itself, the
        // contents are left as they are and only the adapter calls run.
        int oldItemCount = list.size();
        List<Item> items = this.items;
        int itemCount = items.size();

        if (list != items) {
            if (!items.isEmpty()) {
                items.clear();
            }
            items.addAll(list);
        }

        b_2<Item> adapter = this.fastAdapter;
        // When the list grows, the overlapping range goes to r and the extra tail to s. For
        // example, 2 current and 5 incoming items at offset 0 give r(0, 2) and then s(2, 3).
        if (oldItemCount > itemCount) {
            if (itemCount > 0) {
                adapter.r(i, itemCount);
            }
            adapter.s(i + itemCount, oldItemCount - itemCount);
        } else if (oldItemCount > 0) {
            // When the list shrinks or keeps its size, for example 5 current and 3 incoming items
            // give r(0, 3) and then t(3, 2).
            adapter.r(i, oldItemCount);
            if (oldItemCount < itemCount) {
                adapter.t(i + oldItemCount, itemCount - oldItemCount);
            }
        } else if (oldItemCount == 0) {
            adapter.t(i, itemCount);
        } else {
            adapter.q();
        }
    }
}
