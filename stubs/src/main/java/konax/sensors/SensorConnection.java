/* Stand-in for the Kona platform (konax.sensors): an open sensor (state 1 = opened). */
package konax.sensors;

import java.io.IOException;

public interface SensorConnection {

	public Data[] getData(int bufferSize) throws IOException;

	public int getState();

	public void setDataListener(DataListener listener, int bufferSize);

	public void removeDataListener();

	public SensorInfo getSensorInfo();

	public void close() throws IOException;
}
