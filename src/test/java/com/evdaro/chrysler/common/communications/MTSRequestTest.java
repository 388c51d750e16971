package com.evdaro.chrysler.common.communications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import headunit.MtsServer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.me.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs MTS requests through ConnectionManager's queue against a local MtsServer and waits on each
 * request's latch.
 */
public class MTSRequestTest {

	/**
	 * One server for the whole class, started in start() and stopped in stop().
	 */
	private static final MtsServer server = new MtsServer();

	/** A caller's request for a market document (a GET, or a POST of the given JSON), kept if it validates. */
	static class MarketRequest extends MTSBaseRequest {
		private final String path;
		private final String post;
		/**
		 * Volatile because the reply is set on the request's thread and read by the test thread
		 * after the latch.
		 */
		volatile JSONObject reply;
		volatile boolean valid, answered;

		MarketRequest(String path, String post) {
			super("Market");
			this.path = path;
			this.post = post;
		}

		public net.sf.microlog.core.Logger getLogger() {
			return kona.logger.Log.createLogger("MarketRequest");
		}

		/**
		 * The path is appended to the market base, so "/apps" is served at "/market/v1/apps" as
		 * put on the server.
		 */
		public String getURL() {
			return MTSManager.getBaseMarketAddress() + path;
		}

		public int getHttpType() {
			// A null post body selects GET.
			return post == null ? HTTP_GET : HTTP_POST;
		}

		public HttpEntity getPostData() {
			return new StringEntity(post, "UTF-8");
		}

		/**
		 * Also called with null when there is no reply, as with an unreachable server or an empty
		 * body; answered records the call either way.
		 */
		public void processJSONObject(JSONObject obj) {
			reply = obj;
			// Holds only if validateResults accepts the reply for "apps"; null and error replies
			// fail.
			valid = ConnectionManager.validateResults(obj, "apps");
			answered = true;
		}

		MarketRequest run(long seconds) throws Exception {
			// The latch counts down when the request finishes; the assertion fails the test if
			// that takes longer than the given seconds.
			ConnectionManager.addRequest(this);
			assertTrue(getLatch().await(seconds, TimeUnit.SECONDS));
			return this;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		server.start();
		// The properties file supplies the base address; it is read again in
		// errorRepliesFailValidation to undo a change.
		MTSManager.readPropertiesFile();
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** A request added to the queue runs with the MTS headers and hands the JSON reply on. */
	@Test
	public void requestRunsWithMtsHeaders() throws Exception {
		server.put("/market/v1/apps", "{\"apps\":[\"Radio\",\"Weather\"]}");
		MarketRequest request = new MarketRequest("/apps", null).run(10);
		assertTrue(request.valid);
		assertEquals("[\"Radio\",\"Weather\"]", request.reply.getJSONArray("apps").toString());
		assertEquals(200, request.getResponseCode());
		assertEquals("HU", server.lastHeaders.getFirst("x-channel-id"));
		assertEquals("0", server.lastHeaders.getFirst("x-options-mask"));
		assertEquals("application/json", server.lastHeaders.getFirst("Accept"));
		// VIN 2C3CDYAG4CH141751 ":" md5("45678"), the MEID's last five characters
		assertEquals("Basic MkMzQ0RZQUc0Q0gxNDE3NTE6YzRkZWQyYjg1Y2M1YmU4MmZhMWQyNDY0ZWJhOWE3ZDM=",
				server.lastHeaders.getFirst("Authorization"));
	}

	/** Queued requests run one after another, in order: a GET queued after a POST reads what it stored. */
	@Test
	public void queueRunsInOrder() throws Exception {
		MarketRequest post = new MarketRequest("/apps/new", "{\"apps\":[\"Parking\"]}");
		MarketRequest get = new MarketRequest("/apps/new", null);
		// The POST is queued without waiting on it, so the GET seeing "Parking" depends on the
		// queue's order alone.
		ConnectionManager.addRequest(post);
		get.run(10);
		assertTrue(post.valid && get.valid);
		assertEquals("[\"Parking\"]", get.reply.getJSONArray("apps").toString());
	}

	/** An error reply (class/exception) fails validation; no server at all gives processJSONObject(null). */
	@Test
	public void errorRepliesFailValidation() throws Exception {
		MarketRequest missing = new MarketRequest("/apps/none", null).run(10);
		assertEquals(404, missing.getResponseCode());
		assertEquals("NotFoundException", missing.reply.getString("class"));
		assertFalse(missing.valid);

		// Nothing is expected to listen on port 1, so the connection fails.
		MTSManager.setBaseServerAddress("http://127.0.0.1:1");
		try {
			MarketRequest unreachable = new MarketRequest("/apps", null).run(10);
			assertNull(unreachable.reply);
			assertFalse(unreachable.valid);
		} finally {
			// Restores the base address from the properties so later tests reach the server again.
			MTSManager.readPropertiesFile();
		}
	}

	/** A reply over several lines is read whole; an empty reply still hands processJSONObject(null) on. */
	@Test
	public void wholeAndEmptyReplies() throws Exception {
		server.put("/market/v1/apps/lines", "{\n\"apps\": [\"Radio\"]\n}\n");
		MarketRequest lines = new MarketRequest("/apps/lines", null).run(10);
		assertTrue(lines.valid);
		server.put("/market/v1/apps/empty", "");
		MarketRequest empty = new MarketRequest("/apps/empty", null).run(10);
		assertTrue(empty.answered);
		assertNull(empty.reply);
	}

	/** A download file asked for anew, with write access granted, starts empty. */
	@Test
	public void initFileDeletesTheOldFile() throws Exception {
		File dir = Files.createTempDirectory("download").toFile();
		// A stale file is written first, so initFile has something to remove.
		File old = BaseRequest.saveBytesToFile("stale".getBytes(), new File(dir, "app.jar"));
		assertTrue(old.exists());
		assertFalse(BaseRequest.initFile(dir.getPath(), "app.jar", true).exists());
	}

	/** The token's MD5 keeps its leading zeros: md5("00010") = 0079cb8b... */
	@Test
	public void authTokenPadsTheHash() {
		assertEquals("VkzJVtZmRysoKfhlW4N1JKNdXmQ4GiZfP7V1HQKrPRXnWFSy", MTSManager.getAuthToken("VIN", "MEID00010"));
	}
}
