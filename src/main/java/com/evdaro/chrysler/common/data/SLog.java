package com.evdaro.chrysler.common.data;

import kona.logger.Log;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;

/**
 * <p/>
 * This class wraps {@link Logger} to ease the burdon of building log messages for the end developer.
 * See {@link Log#createLogger(String)} for more information on application and class names.
 * @see Logger
 */
public abstract class SLog {
	public static final String APP_DEFAULT		= "HU";
	public static final String CLASS_DEFAULT	= "";
	public static final String METHOD_DEFAULT	= "";

	public static final String LOG_SPACER = " - ";
	
	protected static String mAppName = APP_DEFAULT;
	protected static String mClassName = CLASS_DEFAULT;
	protected static Logger mLogger = null;

	
	/**
	 * This will init the application name to {@link SLog#APP_DEFAULT}.
	 * See {@link Log#createLogger(String)} for more information on application and class names.
	 */
	public static void init() {
		init(APP_DEFAULT);
	}
	
	/**
	 * This will init the application name supplied.
	 * The class name passed will be set to {@link SLog#CLASS_DEFAULT}.
	 * If a null is passed the value will become {@link SLog#APP_DEFAULT}.
	 * See {@link Log#createLogger(String)} for more information on application and class names.
	 * @param appName the application name to use in building log messages
	 */
	public static void init(String appName) {
		init(appName, CLASS_DEFAULT);
	}
	
	/**
	 * This will init the application and classnames supplied.
	 * If a null is passed the values will become defaults for each.
	 * See {@link Log#createLogger(String)} for more information on application and class names.
	 * @param appName the application name to use in building log messages
	 * @param className the class name to use in building log messages
	 */
	public static void init(String appName, String className) {
		mAppName = appName == null ? APP_DEFAULT : appName;
		mClassName = className == null ? CLASS_DEFAULT : className;
		// The logger is created from the app name only; the class name appears in each message
		// instead. Each call replaces the previous logger.
		mLogger = Log.createLogger(mAppName);
	}

	/**
	 * This will initialize the logger the logger if it is not already initialized.  
	 * It will init both the logger as well as the log app name
	 */
	public static void initLogger() {
		// If a logger already exists nothing changes, so names set through init(String, String)
		// are kept.
		if (mLogger == null) {
			init();
		}
	}
	
	public static String buildMessage(String... msgParts) {
		return buildMessage(METHOD_DEFAULT, false, msgParts);
	}

	/**
	 * This builds the integrated log message as a String.
	 * The only required part is msgParts[].  Each of the following parts are appended with {@link SLog#LOG_SPACER}:
	 * <ul>
	 * <li>App Name</li>
	 * <li>Class Name</li>
	 * <li>Method Name (if provided)</li>
	 * </ul>
	 * followed by the msgParts[] appended directly, if provided.
	 * @param methodName - needed to avoid confusion when calling with just msgParts[]
	 * @param placeholder - not used; only distinguishes this overload
	 * @param msgParts the message parts to append to the App/Class/Message info
	 * @return the message string built
	 */
	public static String buildMessage(String methodName, boolean placeholder, String... msgParts) {
		// Example: app "HU", class "", method "run", parts "a", null, "b" gives "HU - run - ab".
		// Empty segments are skipped, and parts are joined without a spacer.
		final StringBuffer sb = new StringBuffer();
		
		// App Name - only append if it has content
		if (mAppName != null && mAppName.length() > 0) {		
			sb.append(mAppName);
			sb.append(LOG_SPACER);
		}
		
		// Class Name - only append if it has content
		if (mClassName != null && mClassName.length() > 0) {		
			sb.append(mClassName);
			sb.append(LOG_SPACER);
		}

		// Method Name - only append if it has content
		if (methodName != null && methodName.length() > 0) {		
			sb.append(methodName);
			sb.append(LOG_SPACER);
		}
		
		// The message parts - only append if it has content
		if (msgParts != null) {
			for (String part : msgParts) {
				if (part != null) {
					sb.append(part);
				}
			}
		}
		
		return sb.toString();
	}
	
	public static boolean canLog(Level logLevel) {
		boolean canLog = false;
		// Creates the default logger if none exists, so mLogger is non-null below and the private
		// log methods can use it.
		initLogger();
		
		Level currLevel = mLogger.getLevel();
		if (logLevel != null && currLevel != null) {
			final int currOrdinal = currLevel.toInt();
			final int logOrdinal = logLevel.toInt();
			// A level passes when its toInt() is at least the logger's: with the logger at 2,
			// level 3 logs and 1 does not. A negative or null level never logs.
			if (logOrdinal >= 0 && logOrdinal >= currOrdinal) {
				canLog = true;
			}
		}

		return canLog;
	}

	/**
	 * @return the application name
	 */
	public static String getAppName() {
		return mAppName;
	}

	/**
	 * @param appName the appName to set
	 */
	public static void setAppName(String appName) {
		// Changes only the message prefix; the logger keeps the name from the last init. A null or
		// empty name drops the prefix.
		mAppName = appName;
	}

	private static void log(Level logLevel, String message) {
		mLogger.log(logLevel, message == null ? "" : message);
	}
	
	private static void log(Level logLevel, Throwable throwable, String message) {
		mLogger.log(logLevel, message == null ? "" : message, throwable);
	}

	private static void log(Level logLevel, Exception exception, String message) {
		mLogger.log(logLevel, message == null ? "" : message, exception);
	}

	public static void log(Level logLevel, String... msgParts) {
		// The message is built only after the level check, so filtered calls do no string work.
		if (canLog(logLevel)) {
			log(logLevel, buildMessage(msgParts));
		}
	}
	
	public static void log(Level logLevel, Throwable throwable, String... msgParts) {
		if (canLog(logLevel)) {
			log(logLevel, throwable, buildMessage(msgParts));
		}
	}

	public static void log(Level logLevel, Exception exception, String... msgParts) {
		if (canLog(logLevel)) {
			log(logLevel, exception, buildMessage(msgParts));
		}
	}


	public static void log(Level logLevel, String methodName, boolean placeholder, String... msgParts) {
		if (canLog(logLevel)) {
			// placeholder is ignored; false only selects the method-name overload.
			log(logLevel, buildMessage(methodName, false, msgParts));
		}
	}
	
	public static void log(Level logLevel, String methodName, Throwable throwable, String... msgParts) {
		if (canLog(logLevel)) {
			log(logLevel, throwable, buildMessage(methodName, false, msgParts));
		}
	}

	public static void log(Level logLevel, String methodName, Exception exception, String... msgParts) {
		if (canLog(logLevel)) {
			log(logLevel, exception, buildMessage(methodName, false, msgParts));
		}
	}

	
}
