/*
 * Wraps integer ids as BarcodeFormat objects; the static list c is filled once at class load with
 * sixteen instances, and b refers to the instance with id 64 inside that list.
 */
package me.dm7.barcodescanner.zbar;

import java.util.ArrayList;

public class BarcodeFormat {

    public static final ArrayList c;
    public static final BarcodeFormat b;

    static {
        c = new ArrayList();
        c.add(new BarcodeFormat(1));
        c.add(new BarcodeFormat(8));
        c.add(new BarcodeFormat(9));
        c.add(new BarcodeFormat(10));
        c.add(new BarcodeFormat(12));
        c.add(new BarcodeFormat(13));
        c.add(new BarcodeFormat(14));
        c.add(new BarcodeFormat(25));
        c.add(new BarcodeFormat(34));
        c.add(new BarcodeFormat(35));
        c.add(new BarcodeFormat(38));
        c.add(new BarcodeFormat(39));
        c.add(new BarcodeFormat(57));
        // b is the very object stored in c, so reference comparison against b matches that list
        // entry.
        c.add(b = new BarcodeFormat(64));
        c.add(new BarcodeFormat(93));
        c.add(new BarcodeFormat(128));
    }

    /**
     * Set only by the constructor; instances created outside the static block are not added to c.
     */
    public final int a;

    public BarcodeFormat(final int a) {
        this.a = a;
    }

}
