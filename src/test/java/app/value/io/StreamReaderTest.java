/*
 * Checks that StreamReader reads both binary and XML property lists into the same value tree, with
 * dates becoming DateValue and data becoming binary values. Text that is not a property list is
 * refused with a ReadException.
 */
package app.value.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.value.DateValue;
import app.value.MapValue;

import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSData;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamReaderTest {

    @Test
    public void datesAndDataOfBothFormatsBecomeDateAndBinaryValues() throws Exception {
        Date date = new Date(1400000000000L);
        NSDictionary plist = new NSDictionary();
        plist.put("when", new NSDate(date));
        plist.put("bytes", new NSData(new byte[] {1, 2, 3}));
        // The same dictionary is written once as XML text here and once in binary below, so both
        // formats go through the same assertions.
        byte[] xml = plist.toXMLPropertyList().getBytes(StandardCharsets.UTF_8);

        for (byte[] bytes : Arrays.asList(BinaryPropertyListWriter.writeToArray(plist), xml)) {
            MapValue map = (MapValue) StreamReader.readValue(new ByteArrayInputStream(bytes));
            assertEquals(new DateValue(date), map.get("when"));
            assertArrayEquals(new byte[] {1, 2, 3}, map.get("bytes").asBytes());
            // The binary value also answers asDouble, here with 3.0 for three bytes.
            assertEquals(3.0, map.get("bytes").asDouble(), 0.0);
        }
    }

    @Test(expected = ReadException.class)
    public void inputThatIsNoPropertyListIsAReadException() throws Exception {
        // Key=value text is neither a binary nor an XML property list, so reading it must fail.
        StreamReader.readValue(new ByteArrayInputStream("width=320\nheight=480\n".getBytes(StandardCharsets.UTF_8)));
    }
}
