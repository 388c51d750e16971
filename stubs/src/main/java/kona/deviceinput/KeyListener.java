/* Stand-in for the Kona platform (kona.deviceinput): an interface the project implements or names. */
package kona.deviceinput;

public interface KeyListener {

	public void onKeyDown(int keycode);

	public void onKeyUp(int keycode);

	public void onSteps(int keycode, int steps);
}
