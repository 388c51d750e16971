/* Stand-in for the Kona platform (kona.logger): microlog loggers at the level of headunit.loglevel (default DEBUG),
 * logging to the console and to a memory buffer at appender index 2 (read by the TU log upload). */
package kona.logger;

import java.io.IOException;

import net.sf.microlog.core.Appender;
import net.sf.microlog.core.Level;
import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;
import net.sf.microlog.core.appender.AbstractAppender;
import net.sf.microlog.core.appender.ConsoleAppender;
import net.sf.microlog.core.appender.MemoryBufferAppender;

public class Log {

	private static final Level LEVEL = level(System.getProperty("headunit.loglevel", "DEBUG"));

	private static final Log INSTANCE = new Log();

	private Log() {
		Logger root = LoggerFactory.getLogger();
		root.setLevel(LEVEL);
		// microlog's appenders are shared by all loggers; it may have put a console there at a first log event
		root.removeAllAppenders();
		add(root, new ConsoleAppender());
		// index 1: the head unit's log file, not kept here
		add(root, new AbstractAppender() {
			public void doLog(String client, String name, long time, Level level, Object message, Throwable t) {
			}
			public void clear() {
			}
			public void open() {
			}
			public void close() {
			}
			public long getLogSize() {
				return 0;
			}
		});
		add(root, new MemoryBufferAppender(1000, true));
	}

	private static void add(Logger root, Appender appender) {
		try {
			appender.open();
		} catch (IOException e) {
			System.err.println("Log: cannot open " + appender + ": " + e);
		}
		root.addAppender(appender);
	}

	private static Level level(String name) {
		Level[] all = { Level.FATAL, Level.ERROR, Level.WARN, Level.INFO, Level.DEBUG, Level.TRACE };
		for (int i = 0; i < all.length; i++) {
			if (all[i].toString().equalsIgnoreCase(name)) {
				return all[i];
			}
		}
		return Level.DEBUG;
	}

	public static Log getInstance() {
		return INSTANCE;
	}

	public static Logger createLogger(String name) {
		Logger logger = LoggerFactory.getLogger(name);
		logger.setLevel(LEVEL);
		return logger;
	}
}
