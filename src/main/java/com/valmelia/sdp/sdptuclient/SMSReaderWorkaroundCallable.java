/*
 * Polls a text file every ten seconds for the last line not starting with "#", splits that line
 * into tokens and hands three of them to a TUReceiver, then rewrites the file with the line
 * prefixed by "#". call runs pollFileSystem, parseSMSForTokens, sendTokenToTuReceiver and
 * updateFile in that order on each pass until exitThread sets the stop flag from another thread.
 * Each handled line is marked, so the next poll finds the nearest earlier unread line: for lines
 * a, #b, c the first pass handles c and leaves a, #b, #c, and the second handles a.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.util.SDPClientProperties;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Polls an SMS file on the file system. The last line that is not prefixed
 * with '#' is parsed and passed to the TUReceiver, then the file is rewritten
 * with that line marked as read.
 */

public class SMSReaderWorkaroundCallable implements Callable, Stoppable {

	/**
	 * Minimum number of tokens a line needs; parseSMSForTokens ignores any token after the fifth.
	 */
	private static final int TOKEN_COUNT = 5;

	private static final String SMS_FILE_PATH = "/mnt/usb0/sms.txt";

	private static final String READ_SMS_PREFIX = "#";

	private static Logger logger = LoggerFactory.getLogger(SMSReaderWorkaroundCallable.class);

	// Callback methods into this class.  Our communication 
	// back to the main class for processing actions
	private TUReceiver tuReceiver;

	private String smsFilePath;

	/**
	 * exitThread writes this and the loop in call reads it on another thread, so it is volatile.
	 * The loop checks it once per pass, so stopping can lag by up to the ten-second sleep.
	 */
	private volatile boolean stop;

	/**
	 * @param tuReceiver
	 */
	public SMSReaderWorkaroundCallable(TUReceiver tuReceiver) {
		this(tuReceiver, SMS_FILE_PATH);
	}

	/**
	 * @param tuReceiver
	 * @param filePath
	 */
	SMSReaderWorkaroundCallable(TUReceiver tuReceiver, String filePath) {

		this.tuReceiver = tuReceiver;

		this.smsFilePath = filePath;

	}

	public Object call() throws Exception {

		logger.debug("wait for sms on the file system");
		ThreadGroup tg = Thread.currentThread().getThreadGroup();
		logger.debug("ActiveCount: " + tg.activeCount());

		while (!stop) {

			String message = pollFileSystem();

			if (message != null) {

				try {
					SMSTokens tokens = parseSMSForTokens(message);

					sendTokenToTuReceiver(tokens.getEventId(), tokens
							.getDownlinkCount(), tokens.getDsptUrl());
				} catch (SDPClientException e) {
					logger.error("", e);
				}

				// This runs even when parsing failed, so a malformed line is marked read and is
				// not handed over again on later passes.
				updateFile(message);
			}

			// put the thread to sleep so we don't span this thread and 
			// eat up precious processor time.
			try {
				// Ten seconds between polls. An interrupt is only logged, and the loop keeps
				// running until stop is set.
				Thread.sleep(10000);

			} catch (InterruptedException e) {
				logger.error("", e);
			}
		}

		logger.debug("Exiting SMSReaderWorkaround thread ");

		return null;
	}

	/**
	 * 
	 */
	public void exitThread() {
		stop = true;
	}

	private void updateFile(String oldContents) {

		// get the file name and create a file
		FileWriter writer;

		BufferedWriter bufferedWriter = null;

		try {
			logger.info("Updating sms file " + smsFilePath);

			File file = new File(smsFilePath);

			logger.debug("Does file exist?: " + file.exists());

			if (file.exists()) {
				// keep every line: the last unread line that holds the message gets the #
				Vector lines = new Vector();
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line;
				while ((line = reader.readLine()) != null) {
					lines.addElement(line);
				}
				reader.close();
				// lastIndexOf finds the line pollFileSystem chose, because any later equal line
				// would also be unread and would have been chosen instead. If the file changed and
				// the text is gone, the result is -1 and every line is written back unchanged.
				int marked = lines.lastIndexOf(oldContents);

				// Opening the writer truncates the file, which is why all lines are read into
				// memory first; every line is written back ending in "\n".
				writer = new FileWriter(file);

				bufferedWriter = new BufferedWriter(writer);

				for (int i = 0; i < lines.size(); i++) {
					bufferedWriter.write((i == marked ? READ_SMS_PREFIX : "") + lines.elementAt(i) + "\n");
				}

			}

		} catch (FileNotFoundException e) {
			logger.error("", e);
		} catch (IOException e) {
			logger.error("", e);
		} catch (Throwable e) {
			logger.error("", e);
		} finally {
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					logger.error("Trying to close bufferedWriter: ", e);
				}
			}
		}
	}

	private String pollFileSystem() {
		// read the sms file if it exists

		String sms = null;

		FileReader fileReader;

		BufferedReader bufferedreader = null;

		try {
			File file = new File(smsFilePath);

			if (file.exists()) {
				fileReader = new FileReader(file);

				bufferedreader = new BufferedReader(fileReader);

				String line = null;

				// Reading to the end leaves sms as the last unread line. An absent file, or one
				// with only "#" lines, gives null and call skips that pass.
				while ((line = bufferedreader.readLine()) != null) {
					// keep reading the last line that does not start with
					// a # sign

					if (!line.startsWith(READ_SMS_PREFIX)) {

						sms = line;
					}
				}
			}
		} catch (FileNotFoundException e) {
			logger.error("", e);

		} catch (IOException e) {
			logger.error("", e);
		} catch (Throwable e) {
			logger.error("", e);
		} finally {
			if (bufferedreader != null) {
				try {
					bufferedreader.close();
				} catch (IOException e) {
					logger.error("Trying to close bufferedreader: ", e);
				}
			}
		}

		return sms;
	}

	private void sendTokenToTuReceiver(String eventId, String downlinkCount,
			String dsptURL) {
		try {

			// A null receiver skips delivery. Any Throwable from receive is logged, so one bad
			// message cannot end the polling loop.
			if (this.tuReceiver != null) {
				this.tuReceiver.receive(eventId, downlinkCount, dsptURL);
			}

		} catch (Throwable e) {
			logger.error("", e);
		}
	}

	private SMSTokens parseSMSForTokens(String message) throws SDPClientException {

		// StringTokenizer treats each character of the configured delimiter string as a separator
		// and skips empty fields, so adjacent delimiters count as one.
		StringTokenizer tokenizer = new StringTokenizer(message,
				SDPClientProperties.getSMSDelimiter());

		int tokenCount = tokenizer.countTokens();

		// For example, a line with four fields throws here; call logs the error and still marks
		// the line read.
		if (tokenCount < TOKEN_COUNT) {

			throw new SDPClientException("Invalid SMS format. Expect " + TOKEN_COUNT + " tokens, found " + tokenCount);
		}

		String version = tokenizer.nextToken();
		
		String type = tokenizer.nextToken();

		String eventId = tokenizer.nextToken();

		String downlinkCount = tokenizer.nextToken();

		String dsptURL = tokenizer.nextToken();
		
		SMSTokens tokens = new SMSTokens(version, type, eventId, downlinkCount, dsptURL);
		
		logger.debug("SMS TOKENS: [version=" + version + ", type=" + type + ", eventId=" + eventId + ", downlinkCount=" + downlinkCount + ", dsptURL=" + dsptURL + "]");

		return tokens;
	}

	/**
	 * Holds the five parsed fields in order. call uses only eventId, downlinkCount and dsptURL;
	 * version and type appear only in the debug log.
	 */
	class SMSTokens {

		private String version;
		private String type;
		private String eventId;
		private String downlinkCount;
		private String dsptURL;

		SMSTokens(String version, String type, String eventId,
				String downlinkCount, String dsptURL) {
			super();
			this.version = version;
			this.type = type;
			this.eventId = eventId;
			this.downlinkCount = downlinkCount;
			this.dsptURL = dsptURL;
		}

		String getVersion() {
			return version;
		}

		String getType() {
			return type;
		}

		String getEventId() {
			return eventId;
		}

		String getDownlinkCount() {
			return downlinkCount;
		}

		String getDsptUrl() {
			return dsptURL;
		}
	}

}
