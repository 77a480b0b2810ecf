/*
 * Describes a device driver with two configurable properties, "addr" and "compidsuffix", whose
 * display texts come from the raltavio.io.dclive.strings resource bundle; newDevice builds a
 * DCLiveDevice from the host and properties and ignores the I/O channel.
 */
package raltavio.io.dclive;

import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.Driver;
import raltavio.io.DriverProperty;
import raltavio.io.IOChannel;
import raltavio.io.IOType;
import raltavio.io.InvalidConfigurationException;

import java.util.Properties;
import java.util.ResourceBundle;

public class DCLiveDriver implements Driver {

	private static final DriverProperty[] props = { new DriverProperty("addr"),
			new DriverProperty("compidsuffix") };

	/**
	 * Looks the bundle up on every call; a key absent from it makes getString throw
	 * MissingResourceException.
	 */
	static String getString(String key) {
		return ResourceBundle.getBundle("raltavio.io.dclive.strings").getString(
				key);
	}

	public String getName() {
		return getString("driver");
	}

	@Override
	public String toString() {
		return getName();
	}

	public IOType getIOType() {
		return IOType.PRIVATE;
	}

	public DriverProperty[] getProperties() {
		return props;
	}

	public String getPropertyName(DriverProperty prop) {
		// Label keys are "prop." plus the property id, so "addr" reads "prop.addr".
		return getString("prop." + prop.getId());
	}

	public String getDefaultValue(String prop) {
		// Only "addr" has a default; "compidsuffix" and any other name get null.
		if (prop.equals("addr"))
			return "http://scores.example/results/competitions/";
		else
			return null;
	}

	public boolean isOperationSupported(DeviceOperation op) {
		// Presenting a competition and displaying awards return true; every other operation
		// returns false.
		switch (op) {
		case PRESENT_COMPETITION:
		case DISPLAY_AWARDS:
			return true;
		default:
			return false;
		}
	}

	@Override
	public DCLiveDevice newDevice(DeviceHost host, Properties props, IOChannel io)
			throws InvalidConfigurationException {
		return new DCLiveDevice(host, props);
	}
}
