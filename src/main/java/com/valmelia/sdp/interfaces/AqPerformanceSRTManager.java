/*
 * Declares a contract for reading performance SRT attribute data by integer attribute ID, building
 * such data from an int or a double value, and registering or removing PerformanceSRTListener
 * callbacks either per attribute or for all attributes at once.
 */
package com.valmelia.sdp.interfaces;

import kona.performancesrt.PerformanceException;
import kona.performancesrt.PerformanceSRTData;
import kona.performancesrt.PerformanceSRTListener;

/**
 * Access to performance SRT attributes and their listeners.
 */
public interface AqPerformanceSRTManager {

	public abstract String getPerformanceAttributeName(int attId);

	public abstract void removePerformanceSRTListener(int attributeID);

	public abstract PerformanceSRTData getPerformanceData(int attributeID)
			throws PerformanceException, IllegalArgumentException;

	public abstract void registerPerformanceSRTListener(int attributeID,
			PerformanceSRTListener listener) throws PerformanceException;

	public abstract void registerAllWithPerformanceSRTListener(
			PerformanceSRTListener listener) throws PerformanceException;

	public abstract void removeALLPerformanceSRTListeners();

	/**
	 * The two overloads differ only in the numeric type of the value, so a caller picks the one
	 * matching the attribute.
	 */
	public abstract PerformanceSRTData createPerformanceData(int attributeId,
			int value);

	public abstract PerformanceSRTData createPerformanceData(int attributeId,
			double value);

}
