/*
 * Stamp response that also carries the stamp value as a string.
 */
package app.stamp;

public final class StampDataResponse extends StampResponse {

    public String stampValue;
}
