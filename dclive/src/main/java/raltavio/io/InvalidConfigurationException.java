package raltavio.io;

/**
 * A device's settings that can't work.
 */
public class InvalidConfigurationException extends Exception {

	public InvalidConfigurationException(String message) {
		super(message);
	}
}
