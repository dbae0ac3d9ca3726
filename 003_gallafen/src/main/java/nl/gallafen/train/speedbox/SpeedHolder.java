/*
 * Holds one pending speed, with NaN meaning none; each method is synchronized because the reader
 * callback stores the value and the driver takes it.
 */
package nl.gallafen.train.speedbox;

public final class SpeedHolder 
{
	private float pendingSpeed;
	
	public SpeedHolder() {
		super();
		this.pendingSpeed = Float.NaN;
	}
	
	public synchronized void resetLeft() {
		// Zero is not NaN, so after a reset consumePendingSpeed returns true and takePendingSpeed
		// yields 0.
		this.pendingSpeed = 0;
	}
	
	public synchronized void resetRight() {
		this.pendingSpeed = 0;
	}

	public synchronized float takePendingSpeed() {
		var speed = this.pendingSpeed;
		this.pendingSpeed = Float.NaN;
		return speed;
	}
	
	public synchronized void setPendingSpeed(float speed) {
		this.pendingSpeed = speed;
	}
	
	public synchronized boolean consumePendingSpeed() {
		if(Float.isNaN(this.pendingSpeed))
			return false;
		else {
			this.pendingSpeed = Float.NaN;
			return true;
		}
	}
}
