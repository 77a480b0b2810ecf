package raltavio.io;

import java.util.Properties;

/**
 * A driver for a kind of device: it describes itself to the program and makes its devices.
 */
public interface Driver {

	String getName();

	IOType getIOType();

	DriverProperty[] getProperties();

	String getPropertyName(DriverProperty prop);

	String getDefaultValue(String prop);

	boolean isOperationSupported(DeviceOperation op);

	Device newDevice(DeviceHost host, Properties props, IOChannel io)
			throws InvalidConfigurationException;
}
