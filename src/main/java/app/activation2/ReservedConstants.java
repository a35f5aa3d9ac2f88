/*
 * Holds one int constant, FLAG, fixed at zero.
 */
package app.activation2;

public final class ReservedConstants {

	public final static int FLAG = 0;
}
