/*
 * At process start and at termination, parses the configuration plist into JSON and walks
 * ApplicationContext, then each module's Services, then each service's ServiceContext. For each
 * service context that names an appInit class, the class is loaded by name and a new instance is
 * made with its no-argument constructor. onCreate calls onAppCreated with this application and the
 * service's data map, and onTerminate calls onAppDestroyed on another new instance. A reflection
 * failure for one class is printed and the walk goes on. A JSON structure problem ends the rest of
 * the walk.
 */
package com.elredor.core.framework;

import android.app.Application;

import com.elredor.core.util.PListUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Android subclass utilizes the {@code IDTKApplicationFrameworkConfiguration.cf} file to discover and execute any defined {@code appInit} class.
 * 
 */
public class IDTKApplication extends Application {

	/**
	 * Reflective method that is invoked when the application has started.
	 */
	private static final String REFLECTIVE_INIT_METHOD = "onAppCreated";

	/**
	 * Reflective method that is invoked when the applications is terminating.
	 */
	private static final String REFLECTIVE_DESTROY_METHOD = "onAppDestroyed";

	/**
	 * Property from the {@code Services} section that indicates what classes are to be executed. These classes must implement the {@link ApplicationEventListener} interface.
	 */
	private static final String REQUIRES_APP_INIT = "appInit";

	// ************************************************************************
	// IMPLEMENTATION METHODS
	// ************************************************************************
	@Override
	public void onCreate() {
		super.onCreate();

		// Both lifecycle methods parse the plist again and depend on the same nesting:
		// ApplicationContext, Modules, module, Services, service, ServiceContext.
		JSONObject plistObject = PListUtils.fromPListToJSON(getApplicationContext());

		JSONObject plistObjectAppContext;

		try {
			plistObjectAppContext = (JSONObject) plistObject.get("ApplicationContext");

			JSONObject modules = (JSONObject) plistObjectAppContext.get("Modules");

			Iterator<?> moduleNames = modules.keys();
			while (moduleNames.hasNext()) {

				// getJSONObject throws JSONException when a module value is not an object, and
				// that ends the whole scan, not just this module.
				JSONObject moduleData = modules.getJSONObject((String) moduleNames.next());

				JSONObject services = (JSONObject) moduleData.get("Services");

				Iterator<?> serviceNames = services.keys();
				while (serviceNames.hasNext()) {

					JSONObject serviceData = (JSONObject) services.get((String) serviceNames.next());

					JSONObject serviceContext;

					// isNull is true both when the key is absent and when it holds JSON null, so
					// services without a context are skipped silently.
					if (!serviceData.isNull("ServiceContext")) {

						serviceContext = serviceData.getJSONObject("ServiceContext");

						if (!serviceContext.isNull(REQUIRES_APP_INIT)) {
							String className = serviceContext.getString(REQUIRES_APP_INIT);

							// An empty map is used when the service has no data entry, so
							// onAppCreated is never given null for data.
							HashMap<String, Object> data = new HashMap<String, Object>();
							if (!serviceContext.isNull("data"))
								data = PListUtils.fromJSONObjectToHashMap(serviceContext.getJSONObject("data"));

							try {
								// The named class must be loadable here and have an accessible
								// no-argument constructor, which newInstance calls.
								Class<?> klass = Class.forName(className);

								ApplicationEventListener instance = (ApplicationEventListener) klass.newInstance();

								// The method is found by name and exact parameter types
								// (Application, HashMap), then invoked with this application and
								// the data map. An exception thrown inside it arrives wrapped as
								// InvocationTargetException.
								klass.getMethod(REFLECTIVE_INIT_METHOD, new Class[] { Application.class, HashMap.class }).invoke(instance, new Object[] { this, data });

							} catch (ClassNotFoundException e) {
								// Each reflection failure is only printed, so one bad class does
								// not stop later services from being started.
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (InstantiationException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// A structural JSON problem ends the scan here, and services after the failing point
			// are not started.
			e.printStackTrace();
		}
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated process environments, not on production
		// devices, so this teardown cannot be counted on there.
		super.onTerminate();

		// No instance from onCreate is kept, so each destroy call goes to a new object created
		// during this second walk.
		JSONObject plistObject = PListUtils.fromPListToJSON(getApplicationContext());

		JSONObject plistObjectAppContext;
		try {
			plistObjectAppContext = (JSONObject) plistObject.get("ApplicationContext");

			JSONObject modules = (JSONObject) plistObjectAppContext.get("Modules");

			Iterator<?> moduleNames = modules.keys();
			while (moduleNames.hasNext()) {

				JSONObject moduleData = modules.getJSONObject((String) moduleNames.next());

				JSONObject services = (JSONObject) moduleData.get("Services");

				Iterator<?> serviceNames = services.keys();
				while (serviceNames.hasNext()) {

					JSONObject serviceData = (JSONObject) services.get((String) serviceNames.next());

					JSONObject serviceContext;

					if (!serviceData.isNull("ServiceContext")) {

						serviceContext = serviceData.getJSONObject("ServiceContext");

						if (!serviceContext.isNull(REQUIRES_APP_INIT)) {
							String className = serviceContext.getString(REQUIRES_APP_INIT);

							try {
								Class<?> klass = Class.forName(className);

								ApplicationEventListener instance = (ApplicationEventListener) klass.newInstance();

								// onAppDestroyed is looked up with no parameters, matching the
								// interface.
								klass.getMethod(REFLECTIVE_DESTROY_METHOD).invoke(instance);

							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (InstantiationException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implemented by the {@code appInit} classes to be notified of the application lifecycle.
	 */
	public interface ApplicationEventListener {
		/**
		 * Receives the application and the service's data map, which is empty when the
		 * configuration gives none.
		 */
		void onAppCreated(Application application, HashMap<String, Object> data);
		/**
		 * Called on a different instance from the one that received onAppCreated.
		 */
		void onAppDestroyed();
	}
}
