package raltavio.io;

/**
 * The channel a host opens for drivers that need one.
 */
public interface IOChannel {
}
