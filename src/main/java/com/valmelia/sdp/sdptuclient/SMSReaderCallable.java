/*
 * Reads SMS text messages from one message connection in a loop and splits each payload into
 * tokens. It checks the dispatcher URL host against configured valid hosts, then hands the event
 * id, downlink count and URL to the TU receiver. The loop ends when exitThread is called or when
 * receiving from the port fails. Other errors, including a malformed SMS or a rejected URL, are
 * logged and the loop waits for the next message.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.common.properties.SDPCommonProperties;
import com.valmelia.util.SDPClientProperties;
import com.valmelia.util.SMS_FQDNProperties;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.StringTokenizer;

import konax.wireless.messaging.MessageConnection;
import konax.wireless.messaging.TextMessage;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

public class SMSReaderCallable implements Callable, Stoppable {
	private static Logger logger = LoggerFactory
			.getLogger(SMSReaderCallable.class);

	private MessageConnection messageConnection;
	private TUReceiver tuReceiver;
	/**
	 * Volatile so that exitThread from another thread ends the loop. It is checked only between
	 * messages, so a blocked receive keeps waiting until it returns or fails.
	 */
	private volatile boolean exitThread;

	private String smsPortNumber;

	public static SMSReaderCallable createSMSReaderCallable(TUReceiver tuReceiver, MessageConnection messageConnection, String smsPortNumber) {
		return new SMSReaderCallable(tuReceiver, messageConnection,
			smsPortNumber);
	}

	private SMSReaderCallable(TUReceiver tuReceiver,
			MessageConnection messageConnection, String smsPortNumber) {
		this.tuReceiver = tuReceiver;
		this.messageConnection = messageConnection;
		this.smsPortNumber = smsPortNumber;
	}

	public Object call() throws SDPClientException {
		// The emulation flag is only logged and does not change the loop.
		boolean emulated = SDPCommonProperties.isAPIEmulated();
		logger.debug("SMSReaderCallable emulated: " + emulated);
		while (!exitThread) {
			try {
				logger.info("wait for sms on port " + smsPortNumber);
				ThreadGroup tg = Thread.currentThread().getThreadGroup();
				logger.debug("ActiveCount: " + tg.activeCount());
				
				TextMessage message = receiveSMS();
				logger.debug("SMS Payload = " + message.getPayloadText());
				SMSTokens tokens = parseSMSForTokens(message);
				if (tokens != null) {
					tuReceiver.receive(tokens.getEventId(), tokens
							.getDownlinkCount(), tokens.getDsptUrl());
				}
			} catch (SMSPortMessageException e) {
				logger.error(e.getMessage(), e);
				exitThread();
			} catch (Throwable e) {
				logger.error("Exception inside SMSReader loop: ", e);
			}
		}
		logger.info("EXITING - SMSReader thread for port " + smsPortNumber);
		return null;
	}

	public void exitThread() {
		exitThread = true;
	}

	protected TextMessage receiveSMS() throws SDPClientException {
		try {
			// Any failure here, including a ClassCastException for a non-text message, becomes
			// SMSPortMessageException, which ends the loop in call.
			return (TextMessage) messageConnection.receive();
		} catch (Throwable e) {
			String message = "Exception due to either SMS port closing or error reading SMS from port "
					+ smsPortNumber;
			logger.debug(message);
			throw new SMSPortMessageException(message, e);
		}
	}

	protected SMSTokens parseSMSForTokens(TextMessage message)
			throws SDPClientException {

		if (message == null) {
			throw new SDPClientException("SMS message was null");
		}

		StringTokenizer tokenizer = new StringTokenizer(message.getPayloadText(), SDPClientProperties.getSMSDelimiter());
		int tokenCount = tokenizer.countTokens();
		int smsTokenCount = SDPClientProperties.getSMSTokenCount();
		if (tokenCount < smsTokenCount) {
			throw new SDPClientException("Invalid SMS format: expected token count " + smsTokenCount + ", found " + tokenCount);
		} 

		String version = tokenizer.nextToken();
		String type = tokenizer.nextToken();
		String eventId = tokenizer.nextToken();
		String downlinkCount = tokenizer.nextToken();
		String dsptURL = tokenizer.nextToken();

		SMSTokens tokens = new SMSTokens(version, type, eventId, downlinkCount, dsptURL);
		validateFQDN(tokens);
		
		logger.info("Received SMS: [version=" + version + ", type=" + type + ", eventId=" +
			eventId + ", downlinkCount=" + downlinkCount + ", dsptURL=" + dsptURL + "]");
		
		return tokens;
	}
	
	// accepts the dispatcher URL only if its host is one of the configured valid URLs or a subdomain of one
	protected void validateFQDN(SMSTokens tokens) throws SDPClientException {
		HashSet validset = SMS_FQDNProperties.getValidUrls();
		// Only the URL is lowercased; the valid entries are compared as they are.
		String dsptUrl = tokens.getDsptUrl().toLowerCase();
		String authority = getAuthority(dsptUrl);
		Iterator iter = validset.iterator();
		boolean foundMatch = false;
		while (iter.hasNext()) {
			String validStr = (String) iter.next(); 
			String host = authority;
			// A valid entry without a colon ignores the port, so host.example.com:8080 is compared
			// as host.example.com. An entry with a colon must match host and port together.
			if (validStr.indexOf(':') < 0) {
				int colon = host.indexOf(':');
				if (colon >= 0) {
					host = host.substring(0, colon);
				}
			}
			// Matches on exact equality or on a suffix at a label boundary. With entry
			// example.com, a.example.com matches because the character before the suffix is '.',
			// but badexample.com does not. An entry starting with '.' matches any host ending in
			// it.
			if (host.equals(validStr)
					|| (host.endsWith(validStr) && (validStr.startsWith(".")
							|| host.charAt(host.length() - validStr.length() - 1) == '.'))) {
				foundMatch = true;
				break;
			}
		}
		if (!foundMatch) {
			throw new SDPClientException("Invalid Dispatcher URL: " + dsptUrl);
		}
	}

	private static String getAuthority(String url) {
		int start = url.indexOf("://");
		start = (start < 0) ? 0 : start + 3;
		int end = url.length();
		String delimiters = "/?#";
		for (int i = 0; i < delimiters.length(); i++) {
			int idx = url.indexOf(delimiters.charAt(i), start);
			if (idx >= 0 && idx < end) {
				end = idx;
			}
		}
		String authority = url.substring(start, end);
		int at = authority.lastIndexOf('@');
		if (at >= 0) {
			authority = authority.substring(at + 1);
		}
		return authority;
	}

	/**
	 * Holds the five SMS fields as strings in payload order; no number parsing happens here.
	 */
	static class SMSTokens {
		SMSTokens(String version, String type, String eventId, String downlinkCount, String dsptURL) {
			this.version = version;
			this.type = type;
			this.eventId = eventId;
			this.downlinkCount = downlinkCount;
			this.dsptURL = dsptURL;
		}
		String getVersion() {return version;}
		String getType() {return type;}
		String getEventId() {return eventId;}
		String getDownlinkCount() {return downlinkCount;}
		String getDsptUrl() {return dsptURL;}
		private String version;
		private String type;
		private String eventId;
		private String downlinkCount;
		private String dsptURL;
	}
}
