// Stands in for Google Play Services' mobile vision (not served by the registry): follows one
// detected item; MultiProcessor calls it as the item comes, stays and goes.
package com.google.android.gms.vision;

/** Follows one detected item from frame to frame. */
public class Tracker<T> {

    /** The item is seen for the first time. */
    public void onNewItem(int id, T item) {
    }

    /** The item is seen in a frame, the first one included. */
    public void onUpdate(T item) {
    }

    /** The item is no longer seen. */
    public void onDone() {
    }
}
