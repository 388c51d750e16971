/*
 * Holds shared services for the Assist code behind static accessors. A fixed pool of two threads
 * is created when the class loads. A single SDPClientLocator is built on first request.
 */
package com.evdaro.chrysler.assist.sdp;

import com.valmelia.sdp.common.SDPClient;

import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Executors;

import javax.microedition.xlet.ixc.IxcRegistry;

public class ProjectAssistFactory {

private ProjectAssistFactory() {
	}
private static final int THREADPOOL_SIZE = 2;
	private static ExecutorService executorService = Executors
			.newFixedThreadPool(THREADPOOL_SIZE);

public static ExecutorService getExecutor()
{
	return executorService;
}
	
	private static SDPClientLocator sdpClientLocator;
	public static SDPClientLocator getSDPClientLocator(IxcRegistry registry, SDPClient client) {
		// Only the first call's registry and client are used, and later calls return that same
		// locator whatever they pass.
		if (sdpClientLocator == null) {
			sdpClientLocator = new SDPClientLocator(registry, client);
		}
		return sdpClientLocator;
	}
}
