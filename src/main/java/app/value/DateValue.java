/*
 * Wraps a Date. Seconds passed to the double constructor count from the 2001 reference date,
 * asDouble converts back to that scale, and asLong gives plain Unix-epoch milliseconds. asDate and
 * getDate return fresh copies.
 */
package app.value;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateValue extends Value {
    /** Milliseconds from the Unix epoch to 2001-01-01T00:00:00Z. */
    static long referenceDateMillis = 978307200000L;
    private final Date date;

    public DateValue(double timestampInSeconds) {
        // For example, 1.5 becomes 978307201500 ms. The cast drops any fraction of a millisecond.
        this(new Date((long) ((1000.0d * timestampInSeconds) + referenceDateMillis)));
    }

    public DateValue(Date date) {
        this.date = date;
    }

    @Override
    public boolean isTruthy() {
        return true;
    }

    @Override
    public long asLong() {
        return getMillis();
    }

    @Override
    public double asDouble() {
        // This inverts the seconds constructor: 978307201500 ms gives 1.5.
        return (getMillis() - referenceDateMillis) / 1000.0d;
    }

    @Override
    public Object getValue() {
        return getDate();
    }

    public Date getDate() {
        return asDate();
    }

    @Override
    public Date asDate() {
        // A new Date is made on each call, so callers cannot change the held date.
        return new Date(getMillis());
    }

    public long getMillis() {
        return this.date.getTime();
    }

    /**
     * A fresh formatter is made per call, pinned to GMT so the literal 'Z' suffix is accurate.
     */
    public static SimpleDateFormat createIsoFormat() {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("GMT"));
        return iso;
    }
}
