/*
 * Holds the conversion that the property-list readers share. A subclass's read parses the stream
 * into a root NSObject and passes it to toValue, which walks it recursively and builds the
 * matching app.value tree. Dictionaries become MapValues and arrays become ListValues, while
 * strings, numbers, dates and data become leaf values. Any other object type anywhere in the tree
 * stops the whole conversion with a ReadException.
 */
package app.value.io;

import app.value.BinaryValue;
import app.value.BooleanValue;
import app.value.DateValue;
import app.value.DoubleValue;
import app.value.ListValue;
import app.value.LongValue;
import app.value.MapValue;
import app.value.StringValue;
import app.value.Value;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Base of the property-list readers: turns the parsed property-list objects into the app.value
 * tree.
 */
public abstract class PropertyListReader extends StreamReader {

    /**
     * The stream is handed to StreamReader, and subclasses read it through its stream field.
     */
    protected PropertyListReader(InputStream stream) {
        super(stream);
    }

    public abstract Value read() throws ReadException, IOException;

    /**
     * Dictionary, array, string, integer, real, boolean, date and data are the property-list
     * types; anything else (sets, UIDs, null) has no app.value counterpart and is refused.
     */
    protected static Value toValue(NSObject object) throws ReadException {
        if (object instanceof NSDictionary) {
            // A TreeMap orders entries by key, so the MapValue's order does not depend on the
            // dictionary's own order; dictionary keys are already unique, so no entry is
            // overwritten.
            SortedMap<String, Value> entries = new TreeMap<String, Value>();
            for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet()) {
                // The conversion recurses into nested values; a failing nested value throws at
                // once and no partial map is returned.
                entries.put(entry.getKey(), toValue(entry.getValue()));
            }
            return new MapValue(entries);
        }
        if (object instanceof NSArray) {
            List<Value> items = new ArrayList<Value>();
            // Items keep the array's order, so index i of the ListValue matches index i of the
            // NSArray.
            for (NSObject item : ((NSArray) object).getArray()) {
                items.add(toValue(item));
            }
            return new ListValue(items);
        }
        if (object instanceof NSString) {
            return new StringValue(((NSString) object).getContent());
        }
        if (object instanceof NSNumber) {
            NSNumber number = (NSNumber) object;
            // The boolean check comes before the integer check, so a plist true becomes
            // BooleanValue.TRUE and not a LongValue.
            if (number.isBoolean()) {
                return number.boolValue() ? BooleanValue.TRUE : BooleanValue.FALSE;
            }
            // Integers keep their exact long value; a real such as 2.5 falls through to a
            // DoubleValue.
            if (number.isInteger()) {
                return new LongValue(number.longValue());
            }
            return new DoubleValue(number.doubleValue());
        }
        if (object instanceof NSDate) {
            return new DateValue(((NSDate) object).getDate());
        }
        if (object instanceof NSData) {
            return new BinaryValue(((NSData) object).bytes());
        }
        // The message includes the object's string form, to show which element was refused.
        throw new ReadException("Unsupported property list object: " + object);
    }
}
