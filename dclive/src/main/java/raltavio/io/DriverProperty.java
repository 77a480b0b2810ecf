package raltavio.io;

/**
 * A setting that a driver asks for.
 */
public class DriverProperty {

	private final String id;

	public DriverProperty(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
