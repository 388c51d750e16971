/* Stand-in for the Kona platform (javax.microedition.location): what a location provider must offer; one provider here. */
package javax.microedition.location;

public class Criteria {
}
