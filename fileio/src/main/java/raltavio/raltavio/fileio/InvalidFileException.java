package raltavio.raltavio.fileio;

import java.io.IOException;

/**
 * A file that is not a competition file, or whose content breaks the file format.
 */
public class InvalidFileException extends IOException {
    public InvalidFileException(String message) {
        super(message);
    }
}
