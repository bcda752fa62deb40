package app.value.io.fallback;

import app.value.Value;
import app.value.io.PropertyListReader;
import app.value.io.ReadException;

import com.dd.plist.XMLPropertyListParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an XML property list. Being the last reader tried, it reports any input it cannot read as
 * a ReadException.
 */
public class FallbackReader extends PropertyListReader {

    public FallbackReader(InputStream stream) {
        super(stream);
    }

    @Override
    public Value read() throws ReadException, IOException {
        try {
            return toValue(XMLPropertyListParser.parse(stream));
        } catch (ReadException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new ReadException("The stream is not an XML property list.", e);
        }
    }
}
