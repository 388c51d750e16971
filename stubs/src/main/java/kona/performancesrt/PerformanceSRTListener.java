/* Stand-in for the Kona platform (kona.performancesrt): an interface the project implements or names. */
package kona.performancesrt;

public interface PerformanceSRTListener {
}
