/*
 * Lists the operations that a driver may support and that a device carries out.
 */
package raltavio.io;

public enum DeviceOperation {
	PRESENT_COMPETITION, DISPLAY_AWARDS
}
