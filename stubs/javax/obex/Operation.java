/*
 * Stand-in for javax.obex.Operation, the OBEX operation that the Bluetooth app hands to onPut. Not in
 * android-all nor served by a registry; only the type is used.
 */
package javax.obex;

public interface Operation {
}
