/* Stand-in for the Kona platform (konax.sensors): one channel's readings. */
package konax.sensors;

public interface Data {

	public int[] getIntValues();

	public double[] getDoubleValues();
}
