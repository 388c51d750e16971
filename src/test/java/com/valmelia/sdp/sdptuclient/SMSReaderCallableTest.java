/*
 * Tests the wake-up SMS parser, the dispatcher hosts it accepts, and the file-based SMS reader.
 * The parse helper wraps a text in a TextMessage for parseSMSForTokens. The accepted helper puts a
 * URL after fixed leading tokens and reports whether parsing threw. The system properties
 * sms_token_count and valid_urls change parsing within single tests. The file test runs
 * SMSReaderWorkaroundCallable on its own thread against a temp file, with a TUReceiver that only
 * records the event id and downlink count.
 */
package com.valmelia.sdp.sdptuclient;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

import com.valmelia.aqcommon.http.AqHttpResponse;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.domain.SDPMessage;

import headunit.Await;

import konax.wireless.messaging.TextMessage;

/** The wake-up SMS: its tokens, the dispatcher hosts it may name (sdp.md 7.3), and the SMS file reader. */
public class SMSReaderCallableTest {

	/**
	 * Only the parsing of this reader is used, so its other arguments are left null.
	 */
	private final SMSReaderCallable reader = SMSReaderCallable.createSMSReaderCallable(null, null, "16500");

	private SMSReaderCallable.SMSTokens parse(final String text) throws SDPClientException {
		return reader.parseSMSForTokens(new TextMessage() {
			public String getPayloadText() {
				return text;
			}
		});
	}

	private boolean accepted(String url) {
		try {
			// The URL is the fifth comma-separated token; an SDPClientException counts as
			// rejection.
			parse("1,1,1001,2," + url);
			return true;
		} catch (SDPClientException e) {
			return false;
		}
	}

	@Test
	public void tokensAreReadInOrderAndTooFewAreRefused() throws Exception {
		// From "1,2,1001,3,url" the third token is the event id (1001), the fourth the downlink
		// count (3) and the fifth the URL.
		SMSReaderCallable.SMSTokens tokens = parse("1,2,1001,3,https://127.0.0.1:8443");
		assertEquals("1001", tokens.getEventId());
		assertEquals("3", tokens.getDownlinkCount());
		assertEquals("https://127.0.0.1:8443", tokens.getDsptUrl());
		// An empty last token is refused.
		assertFalse(accepted(""));
		// With six tokens required, a five-token text is too short; the property is cleared
		// afterwards so the other tests parse with the default.
		System.setProperty("sms_token_count", "6");
		assertFalse(accepted("https://127.0.0.1:8443"));
		System.clearProperty("sms_token_count");
	}

	@Test
	public void onlyConfiguredHostsAreAccepted() {
		// Entries show three forms: a host matched case-insensitively with any port and path, a
		// host:port needing that exact port, and a leading dot matching any subdomain.
		System.setProperty("valid_urls", "dspt.example.com, 127.0.0.1:8443, .example.net");
		String[] good = { "https://dspt.example.com", "https://DSPT.example.com:9443/x", "https://127.0.0.1:8443",
				"https://a.example.net", "https://b.a.example.net/dspt" };
		// Each bad URL tries to pass a listed name where it is not the host: a longer host,
		// another port, user info, the path, or a suffix after it.
		String[] bad = { "https://evil.com", "https://xdspt.example.com", "https://127.0.0.1:9443",
				"https://dspt.example.com@evil.com/", "https://evil.com/dspt.example.com", "https://example.net.evil.com" };
		for (int i = 0; i < good.length; i++) {
			assertTrue(good[i], accepted(good[i]));
		}
		for (int i = 0; i < bad.length; i++) {
			assertFalse(bad[i], accepted(bad[i]));
		}
	}

	/** The file reader (SMSReaderWorkaroundCallable): each line is read once and marked; the other lines are kept. */
	@Test
	public void fileReaderKeepsTheOtherLinesAndGoesOnAfterABadOne() throws Exception {
		final File file = File.createTempFile("sms", ".txt");
		file.deleteOnExit();
		// One valid line and one bad line, so the test shows the bad line is marked without
		// stopping the reader.
		Files.writeString(file.toPath(), "1,2,1001,3,https://127.0.0.1:8443\nbad line\n");
		// Filled from the poller thread by receive, so a synchronized Vector is used.
		final Vector received = new Vector();
		final SMSReaderWorkaroundCallable fileReader = new SMSReaderWorkaroundCallable(new TUReceiver() {
			public void receive(String eventId, String downlinkCount, String dsptUrl) {
				received.add(eventId + " " + downlinkCount);
			}
			public SDPMessage takeDsptDonwnlinkMessage() {
				return null;
			}
			public void processHttpResponsePayload(AqHttpResponse aqHttpResponse) {
			}
			public void addTUReceiverProcessingStartedListener(TUReceiverProcessingStartedListener listener) {
			}
			public void destroy() {
			}
		}, file.getPath());
		// call() keeps polling until exitThread; its exceptions are dropped here since only the
		// file and the received list are checked.
		Thread poller = new Thread() {
			public void run() {
				try {
					fileReader.call();
				} catch (Exception e) {
				}
			}
		};
		poller.start();
		new Await() {
			protected boolean done() throws Exception {
				// A read line is marked by prefixing '#'.
				return Files.readString(file.toPath()).contains("#bad line");
			}
		}.within(3000, "the bad line marked read");
		poller.interrupt(); // the next poll without its 10 s wait
		new Await() {
			protected boolean done() throws Exception {
				// Both lines end up marked and none is removed from the file.
				return Files.readString(file.toPath()).equals("#1,2,1001,3,https://127.0.0.1:8443\n#bad line\n");
			}
		}.within(3000, "the first line read and marked");
		// exitThread then an interrupt, so the poller wakes from its wait and sees that it must
		// end.
		fileReader.exitThread();
		poller.interrupt();
		// Only the valid line reaches receive, as event id 1001 with downlink count 3.
		assertEquals("[1001 3]", received.toString());
	}
}
