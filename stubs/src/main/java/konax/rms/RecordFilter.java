/* Stand-in for the Kona platform (konax.rms): a type only; the project passes null. */
package konax.rms;

public interface RecordFilter {
}
