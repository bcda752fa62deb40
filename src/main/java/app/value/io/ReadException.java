package app.value.io;

/**
 * Checked exception declared by StreamReader.readValue, carrying a message and an optional cause.
 */
public class ReadException extends Exception {
    public ReadException(String message) {
        super(message);
    }

    public ReadException(String message, Throwable cause) {
        super(message, cause);
    }
}
