/*
 * Checks that a PushNotificationParse turns its message, sound, badge, channels, expiration and
 * user data into a ParsePush. The push keeps these in a private builder object, so the test reads
 * them back by reflection instead of sending anything.
 */
package android.com.elredor.service.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.parse.ParsePush;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationParseTest {

    /**
     * Reads the ParsePush field "builder" and then the named field of that builder. Both names
     * must match the Parse library, or getDeclaredField throws NoSuchFieldException.
     */
    private static Object state(ParsePush push, String name) throws Exception {
        Field builder = ParsePush.class.getDeclaredField("builder");
        builder.setAccessible(true);
        Object state = builder.get(push);
        Field field = state.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(state);
    }

    @Test
    public void parsePushCarriesChannelsExpirationAndPayload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        PushNotification notification = new PushNotificationParse(activity);
        notification.setMessage("Level up");
        notification.setSoundEnabled(true);
        notification.setBadgeNumber(3);
        notification.setChannels(new ArrayList<String>(Arrays.asList("news")));
        notification.setExpirationTimeInterval(60);
        Map<String, String> userData = new HashMap<String, String>();
        userData.put("level", "7");
        // The user data also sets "alert", and the assertions below show that the message wins
        // over it.
        userData.put("alert", "replaced");
        notification.setUserData(userData);

        ParsePush push = ((PushNotificationParse) notification).getParsePushObject();

        assertEquals(Arrays.asList("news"), new ArrayList<String>((Collection<String>) state(push, "channelSet")));
        // The 60 given to setExpirationTimeInterval is stored as a long.
        assertEquals(60L, state(push, "expirationTimeInterval"));
        JSONObject data = (JSONObject) state(push, "data");
        assertEquals("7", data.getString("level"));
        assertEquals("Level up", data.getString("alert"));
        // An enabled sound is sent as "default", and the badge number as an int.
        assertEquals("default", data.getString("sound"));
        assertEquals(3, data.getInt("badge"));

        // With user data cleared, the rebuilt push has no data object at all, so the message is
        // gone too.
        notification.setUserData(null);
        assertNull(state(((PushNotificationParse) notification).getParsePushObject(), "data"));
    }
}
