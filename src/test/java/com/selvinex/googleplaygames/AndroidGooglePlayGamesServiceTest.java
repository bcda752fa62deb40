/*
 * Robolectric tests for AndroidGooglePlayGamesService that check the engine callbacks it makes, as
 * recorded by EngineRecord. loggedIn() gives the required order: init with a pointer,
 * initGameClient, then login, waiting for the login callback. One test covers login, silent
 * sign-in of a second instance and logout. Another sends requests to a local HttpServer that
 * echoes what it received. A third turns ConnectionResult codes into error JSON. Setup clears the
 * record; teardown stops the server if one was started, then the activity.
 */
package com.selvinex.googleplaygames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.elredor.core.framework.NativeApplicationActivity;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.Plus;
import com.sun.net.httpserver.HttpServer;

import engine.EngineRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AndroidGooglePlayGamesServiceTest {

	private ActivityController<NativeApplicationActivity> controller;
	private Activity activity;
	/**
	 * Set only by the request test, so it is null elsewhere; stop() checks that before stopping
	 * it.
	 */
	private HttpServer server;

	@Before
	public void startEngineActivity() {
		EngineRecord.clear();
		controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stop() {
		if (server != null) server.stop(0);
		controller.pause().stop().destroy();
	}

	private static EngineRecord.Call await(String method) throws InterruptedException {
		EngineRecord.Call call = EngineRecord.await(method, 5000);
		if (call == null) fail("no " + method + " in " + EngineRecord.methods());
		return call;
	}

	/**
	 * The record is not cleared here, so callers can still await "nativeLoginCallback" and get
	 * this login's session at once.
	 */
	private static AndroidGooglePlayGamesService loggedIn() throws InterruptedException {
		AndroidGooglePlayGamesService service = new AndroidGooglePlayGamesService();
		service.init(1);
		service.initGameClient();
		service.login(null, 2);
		await("nativeLoginCallback");
		return service;
	}

	@Test
	public void loginGivesTheSessionWithTheStandInTokenAndTheNextStartSignsInSilently() throws Exception {
		AndroidGooglePlayGamesService service = loggedIn();
		HashMap<?, ?> session = (HashMap<?, ?>) await("nativeLoginCallback").args[1];
		String account = Plus.AccountApi.getAccountName(AndroidGooglePlayGamesService.getGoogleAPIClient());
		// The token is expected from GoogleAuthUtil.getToken with this exact scope string, so it
		// must match the scope the service asks for.
		String scope = "oauth2:https://www.googleapis.com/auth/games https://www.googleapis.com/auth/plus.login";
		assertEquals(GoogleAuthUtil.getToken(activity, account, scope), session.get("accessToken"));
		assertEquals(Plus.PeopleApi.getCurrentPerson(AndroidGooglePlayGamesService.getGoogleAPIClient()).getId(), session.get("playerId"));
		assertEquals(session, await("nativeSessionChanged").args[1]);
		assertTrue(service.isLoggedIn());

		EngineRecord.clear();
		// A second instance that only calls init(3) and initGameClient, with no login, must still
		// report the session with the same token through nativeSessionChanged under pointer 3.
		AndroidGooglePlayGamesService next = new AndroidGooglePlayGamesService();
		next.init(3);
		next.initGameClient();
		EngineRecord.Call silent = await("nativeSessionChanged");
		assertEquals(3L, silent.args[0]);
		assertEquals(session.get("accessToken"), ((HashMap<?, ?>) silent.args[1]).get("accessToken"));

		EngineRecord.clear();
		next.logout(4);
		// After logout the completion callback has a null error and the session change reports a
		// null session.
		assertNull(await("nativeCompletionCallback").args[1]);
		assertNull(await("nativeSessionChanged").args[1]);
		assertFalse(next.isLoggedIn());
		assertNull(next.getSession());
	}

	@Test
	public void requestGivesTheBodyOrTheErrorJSONAndNeedsLogin() throws Exception {
		AndroidGooglePlayGamesService notLoggedIn = new AndroidGooglePlayGamesService();
		notLoggedIn.init(1);
		// Without login, request reports its error in the third argument with code 0 and makes no
		// connection.
		notLoggedIn.request("http://localhost/", "GET", null, null, 5);
		assertEquals(GPUtils.makeJSONError(0, "User is not logged into Google Play Game Services"), await("nativeRequestCallback").args[2]);

		// Port 0 makes the server pick a free loopback port, read back through getAddress.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Echoes the query and the X-Game header separated by a space, so the test sees
			// exactly what the service sent; only /scores gets 200, any other path 404.
			byte[] body = (exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("X-Game")).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/scores") ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://localhost:" + server.getAddress().getPort();
		AndroidGooglePlayGamesService service = loggedIn();
		String token = (String) ((HashMap<?, ?>) await("nativeLoginCallback").args[1]).get("accessToken");
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("X-Game", 7);

		EngineRecord.clear();
		service.request(base + "/scores", "GET", null, headers, 6);
		EngineRecord.Call ok = await("nativeRequestCallback");
		assertEquals(6L, ok.args[0]);
		// The URL had no query, so the echoed query is just the appended token: "access_token="
		// followed by the token, then " 7" from the header.
		assertEquals("access_token=" + token + " 7", ok.args[1]);

		EngineRecord.clear();
		service.request(base + "/missing?page=2", "GET", null, null, 7);
		EngineRecord.Call missing = await("nativeRequestCallback");
		// On a 404 the body is dropped: no data, and the error gives code 404 with "Connection
		// failed: 404".
		assertNull(missing.args[1]);
		assertEquals("{\"code\":404,\"message\":\"Connection failed: 404\"}", missing.args[2]);
	}

	@Test
	public void aFailedConnectionReportsItsCodeText() throws Exception {
		AndroidGooglePlayGamesService service = new AndroidGooglePlayGamesService();
		service.init(1);
		service.onConnectionFailed(new ConnectionResult(7));
		// Code 7 is expected as the text "NETWORK_ERROR: A network error occurred", reported in
		// the third argument of nativeSessionChanged.
		assertEquals("{\"code\":7,\"message\":\"NETWORK_ERROR: A network error occurred\"}", await("nativeSessionChanged").args[2]);
		EngineRecord.clear();
		service.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
		String error = (String) await("nativeSessionChanged").args[2];
		// Only the prefix is checked for SIGN_IN_REQUIRED, so any text after the code name passes.
		assertTrue(error, error.startsWith("{\"code\":4,\"message\":\"SIGN_IN_REQUIRED: "));
	}
}
