/* Stand-in for the Kona platform (kona.performancesrt): an exception. */
package kona.performancesrt;

public class PerformanceException extends Exception {
}
