package raltavio.io;

/**
 * How a driver reaches its device.
 */
public enum IOType {
	/** The driver does its own I/O and needs no channel. */
	PRIVATE
}
