package app.list;

import java.util.ArrayList;
import java.util.List;

import l5.b_2;
import l5.j_2;

/**
 * Base class for item lists which report their changes to the adapter
 *
 * @param <Item> the type of the items to get managed
 */
public abstract class ItemListBase<Item extends j_2> {
    /**
     * Subclasses hold the items themselves and report every change to fastAdapter, so it must be
     * set before any add, clear or set call.
     */
    public b_2<Item> fastAdapter;

    public abstract void addItems(int i, ArrayList<Item> arrayList);

    public abstract void clearItems(int i);

    public abstract Item getItem(int i);

    public abstract List<Item> getItems();

    public abstract int getItemCount ();

    public abstract void setItems(List<Item> list, int offset);


}
