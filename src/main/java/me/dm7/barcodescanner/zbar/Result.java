/*
 * Mutable holder with a single public String field a.
 */
package me.dm7.barcodescanner.zbar;

public class Result {
    public String a;
}
