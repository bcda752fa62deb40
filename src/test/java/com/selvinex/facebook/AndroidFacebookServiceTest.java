/*
 * Robolectric tests that drive AndroidFacebookService inside a running NativeApplicationActivity
 * and check what it hands to the engine natives, which the shadows record in EngineRecord by
 * method name. Each test builds the service from a native pointer and an app id, then calls login,
 * api, logout or a dialog with a callback id. It then awaits the recorded native call and checks
 * its arguments: callback id, session map and error JSON. EngineRecord and the Facebook active
 * Session are static, so both are reset before each activity is built.
 */
package com.selvinex.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elredor.core.framework.NativeApplicationActivity;
import com.facebook.Session;

import engine.EngineRecord;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AndroidFacebookServiceTest {

	private ActivityController<NativeApplicationActivity> controller;

	@Before
	public void startEngineActivity() {
		// The active Session is static, so without this a session opened by an earlier test would
		// still be there.
		Session.setActiveSession(null);
		// Cleared before setup so that calls left by an earlier test cannot satisfy an await,
		// which returns the last matching call.
		EngineRecord.clear();
		controller = Robolectric.buildActivity(NativeApplicationActivity.class).setup();
	}

	@After
	public void stopEngineActivity() {
		controller.pause().stop().destroy();
	}

	/**
	 * With a null appId the map init is skipped and the service stays uninitialized;
	 * callsBeforeInitAreAnsweredServiceNotInitialized relies on this.
	 */
	private static AndroidFacebookService service(long nativePtr, String appId) {
		AndroidFacebookService service = new AndroidFacebookService();
		service.init(nativePtr);
		if (appId != null) service.init(map("appId", appId));
		return service;
	}

	private static HashMap<String, Object> map(Object... keysAndValues) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Reads arguments as key, value pairs, so map("scope", "email,user_likes") gives one
		// entry; an odd count throws ArrayIndexOutOfBoundsException and a non-String key throws
		// ClassCastException.
		for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}

	private static EngineRecord.Call await(String method) throws InterruptedException {
		// Waits up to 5000 ms; on timeout the failure lists every recorded method name so the
		// missing callback can be seen among the others.
		EngineRecord.Call call = EngineRecord.await(method, 5000);
		if (call == null) fail("no " + method + " in " + EngineRecord.methods());
		return call;
	}

	@Test
	public void loginThenMeGivesTheSessionAndTheUserAndTheTokenIsReusedAtNextStart() throws Exception {
		AndroidFacebookService facebook = service(1, "42");
		facebook.login(map("scope", "email,user_likes"), 2);
		EngineRecord.Call login = await("nativeSessionCallback");
		// The shadow records nativeSessionCallback as callback id, session map, error JSON, in
		// that order.
		HashMap<?, ?> session = (HashMap<?, ?>) login.args[1];
		assertEquals(2L, login.args[0]);
		assertNull(login.args[2]);
		assertEquals("connected", session.get("status"));
		assertEquals(Session.getActiveSession().getAccessToken(), session.get("accessToken"));
		// The comma-separated scope string is expected back as a String[] of permissions, in the
		// same order.
		assertEquals(Arrays.asList("email", "user_likes"), Arrays.asList((String[]) session.get("permissions")));
		assertEquals(session, await("nativeSessionStateChange").args[1]);
		String userId = new JSONObject((String) session.get("user")).getString("id");

		facebook.api("me", "GET", null, 3);
		EngineRecord.Call me = await("nativeResponseCallback");
		assertEquals(3L, me.args[0]);
		assertEquals(userId, new JSONObject((String) me.args[1]).getString("id"));

		// Dropping the active Session and the record, then building a fresh service with pointer
		// 5, checks that it reports the earlier login's token unprompted through
		// nativeSessionStateChange.
		Session.setActiveSession(null);
		EngineRecord.clear();
		service(5, "42");
		EngineRecord.Call silent = await("nativeSessionStateChange");
		assertEquals(5L, silent.args[0]);
		assertEquals(session.get("accessToken"), ((HashMap<?, ?>) silent.args[1]).get("accessToken"));
	}

	@Test
	public void callsBeforeInitAreAnsweredServiceNotInitialized() throws Exception {
		AndroidFacebookService facebook = service(1, null);
		facebook.api("me", "GET", null, 7);
		assertEquals("{\"error\":{\"code\":0,\"message\":\"Service not initialized\"}}", await("nativeResponseCallback").args[1]);
		facebook.login(map(), 8);
		EngineRecord.Call login = await("nativeSessionCallback");
		assertNull(login.args[1]);
		assertEquals("{\"code\":0,\"message\":\"Service not initialized\"}", login.args[2]);
		try {
			// An init map without "appId" must throw IllegalArgumentException.
			facebook.init(map("name", "no app id"));
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void logoutClosesTheSessionAndLaterRequestsGetTheGraphError() throws Exception {
		AndroidFacebookService facebook = service(1, "42");
		facebook.login(map(), 2);
		await("nativeSessionCallback");
		// Cleared so that the await below sees the permissions callback (id 3) and not the login
		// one (id 2).
		EngineRecord.clear();
		facebook.requestAdditionalPermissions("read", "user_likes", 3);
		assertEquals(3L, await("nativeSessionCallback").args[0]);
		EngineRecord.clear();
		facebook.logout(4);
		EngineRecord.Call logout = await("nativeSessionCallback");
		assertEquals(4L, logout.args[0]);
		assertEquals("unknown", ((HashMap<?, ?>) logout.args[1]).get("status"));
		assertNull(((HashMap<?, ?>) logout.args[1]).get("accessToken"));
		assertTrue(Session.getActiveSession().isClosed());
		assertEquals("unknown", ((HashMap<?, ?>) await("nativeSessionStateChange").args[1]).get("status"));
		// Because the record was cleared just before logout, exactly one session callback means
		// logout answered once.
		assertEquals(1, EngineRecord.calls("nativeSessionCallback").size());

		facebook.api("me", "GET", null, 5);
		JSONObject error = new JSONObject((String) await("nativeResponseCallback").args[1]).getJSONObject("error");
		assertEquals(2500, error.getInt("code"));
	}

	@Test
	public void dialogResultAndErrorsBecomeTheEngineJSON() throws Exception {
		AndroidFacebookService facebook = service(1, "42");
		// caption is given as the integer 3 and is expected back as the string "3"; the result
		// holds only the two keys given.
		facebook.showShareDialog(map("link", "http://localhost/game", "caption", 3), 9);
		JSONObject result = new JSONObject((String) await("nativeResponseCallback").args[1]);
		assertEquals(2, result.length());
		assertEquals("http://localhost/game", result.getString("link"));
		assertEquals("3", result.getString("caption"));
		// With true the error is wrapped under "error"; verifyJSONString turns the loosely written
		// input into strict, compact JSON.
		assertEquals("{\"error\":{\"code\":0,\"message\":\"boom\"}}", FacebookUtils.fromExceptionToJSON(new IllegalStateException("boom"), true));
		assertEquals("{\"error\":{\"code\":-1,\"message\":\"canceled\"}}", FacebookUtils.verifyJSONString("{ error : { code : -1, message: \"canceled\"} }"));
	}
}
