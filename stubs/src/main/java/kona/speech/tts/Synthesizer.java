/* Stand-in for the Kona platform (kona.speech.tts): the speech synthesizer; prints the text it speaks. */
package kona.speech.tts;

public class Synthesizer {

	private static final Synthesizer INSTANCE = new Synthesizer();

	public static Synthesizer getInstance() {
		return INSTANCE;
	}

	public void speak(String text) {
		System.out.println("Kona TTS: speaking \"" + text + "\"");
	}
}
