package com.valmelia.sdp.sdptuclient;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import headunit.Await;
import headunit.HeadUnit;

/** In debug mode the SDP client uploads its memory log at start and on each UPLOAD_TU_LOGS downlink. */
public class UploadTuLogsTest {

	private final HeadUnit hu = new HeadUnit();

	@Test
	public void uploadsTheMemoryLogOnDownlink() throws Exception {
		// Set before startSdpClient, because the first wait counts the upload made at start.
		System.setProperty("debug_mode", "true");
		hu.startSdpClient();
		awaitLogs(1, "the upload at start");
		hu.command("downlink 132");
		awaitLogs(2, "the upload on downlink");
		// The second upload holds the downlink line. The text has two spaces after the equals
		// sign.
		assertTrue(((String) hu.dispatcher.logs.get(1)).indexOf("Downlink Message downloaded for Service type =  132") >= 0);
	}

	private void awaitLogs(final int count, String what) throws Exception {
		new Await() {
			protected boolean done() {
				// Equality, so an upload beyond count makes the wait time out.
				return hu.dispatcher.logs.size() == count;
			}
		}.within(5000, what);
	}
}
