/*
 * Checks that IDTKApplication reads its ciphered configuration file at start, creates the appInit
 * class named by each service and passes it that service's data, and tells it when the application
 * ends. Each test writes the property list in binary or XML, ciphers it with the shadow password
 * and then calls onCreate. GameInit records what it receives in static fields.
 */
package com.elredor.core.framework;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSObject;
import com.elredor.core.util.CipherUtils;

import engine.ShadowCipherUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IDTKApplicationTest {

    /** An appInit class as a game ships it: keeps what it is told. */
    public static class GameInit implements IDTKApplication.ApplicationEventListener {
        /**
         * Static because the application creates the class by name; start() resets both fields
         * before each run.
         */
        static final List<HashMap<String, Object>> created = new ArrayList<>();
        static int destroyed;

        @Override
        public void onAppCreated(Application application, HashMap<String, Object> data) {
            created.add(data);
        }

        @Override
        public void onAppDestroyed() {
            destroyed++;
        }
    }

    /**
     * Takes alternating keys and values. A TreeMap keeps the keys sorted, so the written plist has
     * the same order every time.
     */
    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new TreeMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static NSObject configuration(Map<String, Object> services) {
        // The service map sits under ApplicationContext, Modules, Game and Services, the path the
        // application reads.
        return NSObject.fromJavaObject(map("ApplicationContext", map("Modules", map("Game", map("Services", services)))));
    }

    /** Writes the ciphered configuration where the application looks for it, then starts it. */
    private static IDTKApplication start(byte[] plist) throws Exception {
        GameInit.created.clear();
        GameInit.destroyed = 0;
        IDTKApplication application = (IDTKApplication) RuntimeEnvironment.getApplication();
        File file = new File(application.getFilesDir(), "IDTKApplicationFrameworkConfiguration.cf");
        // The file name and the cipher password must match what the application reads.
        Files.write(file.toPath(), CipherUtils.cipher(ShadowCipherUtils.PASSWORD, plist));
        application.onCreate();
        return application;
    }

    @Test
    public void startCallsTheAppInitClassWithTheServiceData() throws Exception {
        Map<String, Object> data = map("name", "Ruby Run", "level", 3, "volume", 0.5, "sound", true, "tags", new String[] {"arcade", "demo"});
        NSObject config = configuration(map("Play", map("ServiceContext", map("appInit", GameInit.class.getName(), "data", data))));
        Map<String, Object> expected = new HashMap<>(data);
        // Arrays come back as lists, so the expected data holds the tags as a list.
        expected.put("tags", Arrays.asList("arcade", "demo"));

        byte[] xml = config.toXMLPropertyList().getBytes(StandardCharsets.UTF_8);
        for (byte[] plist : Arrays.asList(BinaryPropertyListWriter.writeToArray(config), xml)) {
            IDTKApplication application = start(plist);
            assertEquals(Arrays.asList(expected), GameInit.created);
            // Terminating must tell the listener exactly once.
            application.onTerminate();
            assertEquals(1, GameInit.destroyed);
        }
    }

    @Test
    public void aMissingClassIsPrintedAndTheOthersStillRun() throws Exception {
        start(BinaryPropertyListWriter.writeToArray(configuration(map(
                "Ads", map("ServiceContext", map("appInit", "com.example.game.MissingInit")),
                "Play", map("ServiceContext", map("appInit", GameInit.class.getName()))))));

        // The missing class does not stop the Play service, which gets an empty map because it has
        // no "data" entry.
        assertEquals(Arrays.asList(new HashMap<String, Object>()), GameInit.created);
    }
}
