/*
 * Callback interface that a Wheel notifies of drag deltas and reset-button clicks.
 */
package sv.ui;

public interface WheelClient {

	public void onWheelMotion(Wheel source,int amount);

	public void onWheelReset(Wheel source);
}
