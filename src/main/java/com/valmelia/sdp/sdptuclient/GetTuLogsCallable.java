/*
 * Uploads the in-memory log buffer to the server as one background task. call reads the buffer
 * first. Then, unless exitSendLogs was called, it connects through the connectivity manager and
 * posts the buffer. Any failure is logged, and call still returns null.
 */
package com.valmelia.sdp.sdptuclient;

import com.valmelia.aqcommon.factory.FactoryOfFactories;
import com.valmelia.aqcommon.http.AqHttpResponse;
import com.valmelia.aqcommon.http.HttpHeaderEnum;
import com.valmelia.aqcommon.util.InternetConnectivityManager;
import com.valmelia.http.AqHttpPost;
import com.valmelia.http.HttpFactory;
import com.valmelia.sdp.common.SDPClientException;
import com.valmelia.sdp.interfaces.AqConnectivityManager;
import com.valmelia.util.SDPClientProperties;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;

import java.net.HttpURLConnection;
import java.util.Vector;

import kona.logger.Log;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.appender.MemoryBufferAppender;

class GetTuLogsCallable implements Callable {

	Logger logger = Log.createLogger(this.getClass().getName());

	/**
	 * Checked once in call, after the logs are read and before connecting; setting it later does
	 * not stop that run.
	 */
	private boolean exitSendLogs = false;
	
	private		AqConnectivityManager connectMgr = FactoryOfFactories.getSDPClientFactory().getConnectivityManager();

	public Object call() {
		byte[] body;
		try {
			body = getLogsFromMemory();
			if (!exitSendLogs) {
				InternetConnectivityManager.connectWithListener(connectMgr);
				postLogsToServer(body);
			}
		} catch (Throwable e) {
			// ignore exception and continue;
			logger.error(e.getMessage(), e);

		}
		return null;
	}

	private void postLogsToServer(byte[] body) throws SDPClientException {
		try {
			AqHttpPost httpPost = HttpFactory.getDefaultHttpsPost();

			// The URL is the DSPT host from SDPClientProperties joined with the upload path, and
			// the body is sent as an octet stream.
			AqHttpResponse response = httpPost
					.post(SDPClientProperties.getDSPTIP()
							+ SDPClientProperties.getTuUploadLogPostUrl(), body,
							HttpHeaderEnum.OCTET_STREAM);
			// Only HTTP 201 Created counts as success; other statuses are logged but not thrown,
			// so call cannot tell the upload failed.
			if (response.getStatus() != HttpURLConnection.HTTP_CREATED) {
				logger
						.error("Failed to send TU logs to server "
								+ response.toString());
			}
		} catch (Exception e) {
			throw new SDPClientException("Error posting logs to server", e);
		}
	}

	private byte[] getLogsFromMemory() throws SDPClientException {
		byte[] body;
		try {
			logger.info("number of appenders " + logger.getNumberOfAppenders());
			// The appender's index comes from configuration; if a different appender sits there,
			// the cast fails and is reported as SDPClientException.
			MemoryBufferAppender memoryBufferApp = (MemoryBufferAppender) logger
					.getAppender(SDPClientProperties
							.getMemoryBufferAppenderIndex());
			Vector vector = memoryBufferApp.getLogBuffer();
			printLogs(vector);
			// Vector.toString yields one bracketed, comma-separated string, encoded with the
			// platform default charset.
			body = vector.toString().getBytes();
			return body;
		} catch (Exception e) {
			throw new SDPClientException("Error reading logs from memory", e);
		}
	}

	private void printLogs(Vector vector) {
		logger.info("TU upload logs.. printing the memory buffer "
				+ vector.size());
		for (int i = 0; i < vector.size(); i++) {
			logger.info(vector.get(i));
		}
	}

	public void printLogs() {
		// Unlike getLogsFromMemory, this reads the appender at fixed index 2 rather than the
		// configured index.
		MemoryBufferAppender memoryBufferApp = (MemoryBufferAppender) logger
				.getAppender(2);
		Vector vector = memoryBufferApp.getLogBuffer();
		printLogs(vector);

	}
	
	public void exitSendLogs(){
		exitSendLogs = true;
	}

}
