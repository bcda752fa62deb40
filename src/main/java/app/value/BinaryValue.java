/*
 * Holds a byte array whose length drives truthiness and the numeric views. asBytes returns a copy,
 * while asStream and getStream read the held array directly, and toString renders the bytes as
 * grouped hex.
 */
package app.value;

import java.io.ByteArrayInputStream;

public final class BinaryValue extends Value {
    private final byte[] data;

    public BinaryValue(byte[] bytes) {
        // The array is stored without copying, so later changes by the caller show through.
        this.data = bytes;
    }

    @Override
    public boolean isTruthy() {
        return this.data.length > 0;
    }

    @Override
    public long asLong() {
        // The byte count serves as the number, for example 3 for three bytes.
        return this.data.length;
    }

    @Override
    public double asDouble() {
        return asLong();
    }

    @Override
    public Object getValue() {
        return getStream();
    }

    public ByteArrayInputStream getStream() {
        return asStream();
    }

    @Override
    public byte[] asBytes() {
        byte[] bytes = new byte[this.data.length];
        System.arraycopy(this.data, 0, bytes, 0, this.data.length);
        return bytes;
    }

    @Override
    public ByteArrayInputStream asStream() {
        return new ByteArrayInputStream(this.data);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("<");
        // Count is a byte and wraps from 127 to -128, but its low two bits keep cycling, so the
        // spacing stays correct past 127 bytes.
        byte count = 0;
        for (byte v : data) {
            // This pads one-digit values. Negative bytes become 0x80 to 0xff through v & 255 and
            // always have two digits, so {1,2,3,4,10,-1} prints "<01020304 0aff>".
            if (v < 16 && v >= 0) {
                builder.append('0');
            }
            builder.append(Integer.toString(v & 255, 16));
            count++;
            // a space after every four bytes
            if ((count & 3) == 0) {
                builder.append(' ');
            }
        }
        return builder.append('>').toString();
    }
}
