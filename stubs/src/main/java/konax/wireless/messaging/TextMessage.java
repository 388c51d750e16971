/* Stand-in for the Kona platform (konax.wireless.messaging): a received text. */
package konax.wireless.messaging;

public interface TextMessage extends Message {

	public String getPayloadText();
}
