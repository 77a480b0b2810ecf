/*
 * A device carries out the operations the program asks of it, and may fail with an I/O error.
 */
package raltavio.io;

import java.io.IOException;

public interface Device {

	void perform(DeviceOperation op) throws IOException;
}
