/* Stand-in for the Kona platform (kona.speech.tts): the speech synthesizer; the project never speaks. */
package kona.speech.tts;

public class Synthesizer {

	private static final Synthesizer INSTANCE = new Synthesizer();

	public static Synthesizer getInstance() {
		return INSTANCE;
	}
}
