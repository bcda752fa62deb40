/*
 * Parses the whole stream as a binary property list and converts the result with toValue; a format
 * error becomes a ReadException, and an IOException passes through unchanged.
 */
package app.value.io.primary;

import app.value.Value;
import app.value.io.PropertyListReader;
import app.value.io.ReadException;

import com.dd.plist.BinaryPropertyListParser;
import com.dd.plist.PropertyListFormatException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a binary property list ("bplist00").
 */
public class PrimaryReader extends PropertyListReader {

    public PrimaryReader(InputStream stream) {
        super(stream);
    }

    @Override
    public Value read() throws ReadException, IOException {
        try {
            return toValue(BinaryPropertyListParser.parse(stream));
        } catch (PropertyListFormatException e) {
            // The parser's exception is kept as the cause.
            throw new ReadException("The stream is not a binary property list.", e);
        }
    }
}
