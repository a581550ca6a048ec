package com.bratania.android.db;

import android.content.Context;
import android.content.res.Resources;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * <p>
 * Holds one instance of each OrmLiteSqliteOpenHelper class, keyed by the helper class, and counts how often each
 * helper has been handed out so that it can be closed again.
 * </p>
 * 
 * <p>
 * The methods in this class, other than for internal use, don't throw SQLException so you may have to catch RuntimeExceptions
 * </p>
 * 
 * @see #getHelper
 * @see #releaseHelper
 * 
 */
public class MultiOpenHelperManager {

	/**
	 * Log output from this class appears under OpenHelperManager's logger name, not this class's
	 * name.
	 */
	private static Logger logger = LoggerFactory.getLogger(OpenHelperManager.class);

	private static final String HELPER_CLASS_RESOURCE_NAME = "open_helper_classname";

	/*
	 * Counts the number of times that the helper has been referenced so that it can be discarded.
	 */
	static class OpenHelperState {
		Class clz;
		OrmLiteSqliteOpenHelper helper;
		boolean wasClosed = false;
		int instanceCount = 0;
	}

	/**
	 * One state per helper class. All reads and writes happen inside the synchronized public
	 * methods, since loadHelper is only called from getHelper.
	 */
	private static volatile HashMap<Class, OpenHelperState> helperStates = new HashMap<Class, OpenHelperState>();

	/**
	 * Add a instance of the helper to the manager to use should one be created by the developer.
	 */
	public static synchronized void addHelper(OrmLiteSqliteOpenHelper helper) {
		// This replaces any existing state for the same class and starts its count at 0, so an
		// already handed-out count is lost.
		OpenHelperState state = new OpenHelperState();
		state.clz = helper.getClass();
		state.helper = helper;
		helperStates.put(helper.getClass(), state);
	}

	/**
	 * Return the instance of the given helper class, creating it if needed, and increment its usage counter.
	 */
	public static synchronized <T extends OrmLiteSqliteOpenHelper> T getHelper(Context context, Class<T> openHelperClass) {
		return loadHelper(context, openHelperClass);
	}

	@Deprecated
	public static void release(Class<? extends OrmLiteSqliteOpenHelper> openHelperClass) {
		releaseHelper(openHelperClass);
	}

	/**
	 * Release the helper of the given class. This will decrement its usage counter and close the helper if its counter is 0.
	 * 
	 */
	public static synchronized void releaseHelper(Class<? extends OrmLiteSqliteOpenHelper> openHelperClass) {
		// Only the given class's helper is decremented. A helper that was fetched twice stays open
		// after a single call.
		OpenHelperState state = helperStates.get(openHelperClass);
		if (state != null) {
			state.instanceCount--;
			logger.trace("releasing helper {}, instance count = {}", state.helper, state.instanceCount);
			// At zero the helper is closed and set to null, so the next getHelper for that class
			// builds a new instance.
			if (state.instanceCount <= 0) {
				if (state.helper != null) {
					logger.trace("zero instances, closing helper {}", state.helper);
					state.helper.close();
					state.helper = null;
					state.wasClosed = true;
				}
				if (state.instanceCount < 0) {
					logger.error("too many calls to release helper, instance count = {}",
							state.instanceCount);
				}
			}
		}
	}

	// ========================================= Private Methods Below =========================================

	/**
	 * Return the stored helper for the class or create an instance of it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends OrmLiteSqliteOpenHelper> T loadHelper(Context context,
			Class<T> openHelperClass) {
		OpenHelperState state = helperStates.get(openHelperClass);

		// a helper closed by releaseHelper() has to be created again
		if (state == null || state.helper == null) {
			// A context is needed only when a helper has to be constructed. Reusing an open helper
			// accepts null.
			if (context == null) {
				throw new IllegalArgumentException("context argument is null");
			}
			// The application context is used because the helper can outlive the component that
			// asked for it.
			Context appContext = context.getApplicationContext();

			OrmLiteSqliteOpenHelper helper = constructHelper(appContext, openHelperClass);

			logger.trace("zero instances, created helper {}", helper);

			// This drops cached DAOs so that none built on a previously closed helper's connection
			// source is handed out again.
			BaseDaoImpl.clearAllInternalObjectCaches();
			DaoManager.clearDaoCache();

			OpenHelperState temp = new OpenHelperState();
			temp.clz = openHelperClass;
			temp.helper = helper;
			temp.wasClosed = false;
			temp.instanceCount = 0;
			// addHelper stores a fresh state with count 0, and the increment below brings it to 1
			// for this caller.
			addHelper(helper);
		}

		// The state is read again because addHelper may have put a new object in the map.
		state = helperStates.get(openHelperClass);
		state.instanceCount++;
		logger.trace("returning helper {}, instance count = {} ", state.helper, state.instanceCount);
		return (T) state.helper;
	}

	/**
	 * Create an instance of the helper class through its Context constructor.
	 */
	private static OrmLiteSqliteOpenHelper constructHelper(Context context,
			Class<? extends OrmLiteSqliteOpenHelper> openHelperClass) {
		// try to get an instance of the helper class by using a Context constructor:
		Constructor<?> constructor;
		try {
			// Only public constructors are found, so the helper class needs a public constructor
			// taking a single Context.
			constructor = openHelperClass.getConstructor(Context.class);
		} catch (Exception e) {
			throw new IllegalStateException(
					"Could not find constructor that takes a Context argument for helper class "
							+ openHelperClass, e);
		}

		try {
			// Reflection failures are wrapped in IllegalStateException, so callers never see
			// checked exceptions from here.
			return (OrmLiteSqliteOpenHelper) constructor.newInstance(context);
		} catch (Exception e) {
			throw new IllegalStateException("Could not construct instance of helper class "
					+ openHelperClass, e);
		}
	}

	/**
	 * Try to lookup the helper class from the string resources or from the generic parameters of the component class.
	 */
	@SuppressWarnings("unused")
	private static Class<? extends OrmLiteSqliteOpenHelper> lookupHelperClass(Context context,
			Class<?> componentClass) {
		// look up the helper class name in the string resources
		Resources resources = context.getResources();
		// The lookup is for a string resource in the app's own package. An id of 0 means the
		// resource is not defined.
		int resourceId = resources.getIdentifier(HELPER_CLASS_RESOURCE_NAME, "string",
				context.getPackageName());
		if (resourceId == 0) {
			/*
			 * If we are here then we weren't able to find the helper class name in the string resources.
			 * 
			 * Looking through the inheritiance tree of our component to see is any of the super classes have
			 * extended the OrmLiteSqliteOpenHelper @and use a generic parameter.
			 */
			for (Class<?> componentClassWalk = componentClass; componentClassWalk != null; componentClassWalk = componentClassWalk
					.getSuperclass()) {
				// This walks up the superclass chain. The first type argument that is a plain
				// Class extending OrmLiteSqliteOpenHelper wins; type variables and nested generics
				// are skipped.
				Type superType = componentClassWalk.getGenericSuperclass();
				if (superType == null || !(superType instanceof ParameterizedType)) {
					continue;
				}
				Type[] types = ((ParameterizedType) superType).getActualTypeArguments();
				if (types == null || types.length == 0) {
					continue;
				}
				for (Type type : types) {
					// NOTE: maybe at some point we should check the bounded classes of this generic?
					if (type instanceof Class
							&& OrmLiteSqliteOpenHelper.class.isAssignableFrom((Class<?>) type)) {
						Class<? extends OrmLiteSqliteOpenHelper> castOpenHelperClass = (Class<? extends OrmLiteSqliteOpenHelper>) type;
						return castOpenHelperClass;
					}
				}
			}
			throw new IllegalStateException(
					"Could not find OpenHelperClass because none of the generic parameters of class "
							+ componentClass
							+ " extends OrmLiteSqliteOpenHelper.  You should use getHelper(Context, Class) instead.");
		} else {
			// get the helper class name from the string resource
			String className = resources.getString(resourceId);
			try {
				// The resource must hold a fully qualified class name. A name that cannot be
				// loaded surfaces as IllegalStateException.
				Class<?> clazz = Class.forName(className);
				@SuppressWarnings({ "unchecked", "cast" })
				Class<? extends OrmLiteSqliteOpenHelper> castOpenHelperClass = (Class<? extends OrmLiteSqliteOpenHelper>) clazz;
				return castOpenHelperClass;
			} catch (Exception e) {
				throw new IllegalStateException("Could not create helper instance for class "
						+ className, e);
			}
		}
	}
}
