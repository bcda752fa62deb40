package app.value.io;

import app.value.Value;
import app.value.io.fallback.FallbackReader;
import app.value.io.primary.PrimaryReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base for readers that hold a stream and an optional file. readValue tries the primary reader
 * first and rewinds to try the fallback reader, which depends on mark and reset.
 */
public abstract class StreamReader {
    /**
     * This is null when the reader was built from a stream alone.
     */
    protected final File file;
    protected final InputStream stream;

    protected StreamReader(File file, InputStream stream) {
        this.file = file;
        this.stream = stream;
    }

    public StreamReader(InputStream stream) {
        this(null, stream);
    }

    /**
     * Reads the stream with the primary reader; if that fails, rewinds the
     * stream and reads it again with the fallback reader.
     */
    public static Value readValue(InputStream stream) throws ReadException, IOException {
        Value value;
        if (!stream.markSupported()) {
            // The wrapper adds mark support, so the recursive call takes the other branch.
            value = readValue(new BufferedInputStream(stream));
        } else {
            try {
                // The unbounded limit lets reset work however much the primary reader consumed, at
                // the cost of buffering all of it.
                stream.mark(Integer.MAX_VALUE);
                value = new PrimaryReader(stream).read();
            } catch (Exception e) {
                stream.reset();
                stream.mark(Integer.MAX_VALUE);
                value = new FallbackReader(stream).read();
            }
        }
        return value;
    }
}
