/* Stand-in for the Kona platform (kona.performancesrt): an interface the project implements or names. */
package kona.performancesrt;

public interface PerformanceSRTData {

	public int getAttribute();

	public int getDataType();

	public double getDoubleValue();

	public int getIntValue();
}
