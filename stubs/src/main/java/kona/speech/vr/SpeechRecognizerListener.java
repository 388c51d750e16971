/* Stand-in for the Kona platform (kona.speech.vr): an interface the project implements or names. */
package kona.speech.vr;

public interface SpeechRecognizerListener {

	public void onboardcommandRecognized(int cmd);

	public void offboardcommandRecognized(String text);
}
