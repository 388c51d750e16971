/* Stand-in for the Kona platform (konax.wireless.messaging): an SMS port; receive() blocks until the host delivers a text (SmsPort.deliver). */
package konax.wireless.messaging;

import java.io.IOException;

public interface MessageConnection {

	public Message receive() throws IOException;

	public void close() throws IOException;
}
