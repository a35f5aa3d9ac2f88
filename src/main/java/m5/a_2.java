/*
 * Specializes c_2 to the case where model and item types are the same.
 */
package m5;

import l5.j_2;

public final class a_2<Item extends j_2> extends c_2<Item, Item> {}
