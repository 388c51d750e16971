/* Stand-in for the Kona platform (konax.wireless.messaging): a received message. */
package konax.wireless.messaging;

public interface Message {
}
