package com.valmelia.sdp.common;

/**
 * Module driven by an xlet's life cycle.
 */
public interface XletModule {

	/**
	 * Only init and start may throw; pause and destroy report no failure.
	 */
	public void initModule() throws SDPClientException;

	public void startModule() throws SDPClientException;

	public void pauseModule();

	public void destroyModule();
}
