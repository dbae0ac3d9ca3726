package nl.gallafen.train.model;

import nl.gallafen.train.measure.SpeedUnit;

/**
 * Simulation of acceleration/deceleration by mass.
 *
 */
public final class MassAcceleration extends Acceleration {
	
	/** The currently configured mass simulation. */
	private final int durationMs;
	
	/** The speed increment per step. */
	private final int stepSize;

	
	/**
	 * Constructor.
	 * @param durationMs the mass simulation in ms
	 * @param stepSize the speed increment per step
	 */
	MassAcceleration(int durationMs, int stepSize) {
		this.durationMs = durationMs;
		this.stepSize = stepSize;
	}
	
	/**
	 * Return the mass simulation duration.
	 * @return the duration in ms
	 */
	public int getDurationMs() {
		return durationMs;
	}
	
	/**
	 * Return the speed increment per step.
	 * @return the step size
	 */
	public int getStepSize() {
		return stepSize;
	}

	@Override
	public int hashCode() {
		// XOR hash is consistent with equals, which compares both fields.
		return durationMs ^ stepSize; 
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean equal;
		if (this == obj) {
			equal = true;
		} else if ((obj == null) || (getClass() != obj.getClass())) {
    		equal =  false;
		} else {
    		MassAcceleration other = (MassAcceleration) obj;
			equal = (durationMs == other.durationMs && stepSize == other.stepSize);
		}
		return equal;
	}
	
	@Override
	public String toString() {
		// A zero duration means no simulation, so only then is the step size left out.
		return "Mass simulation = " + (durationMs == 0 ? "None" : (durationMs + " ms" + " ( " + stepSize + ")"));
	}
	
	/**
	 * Compute the next speed step towards the target.
	 * @param current the current speed
	 * @param target the target speed
	 * @return the next step
	 */
	private int nextStep(int current, int target) {
		int next;
		if (current < target) {
			// Clamped to the target so a step never overshoots; for example current 10, target 12,
			// stepSize 5 gives 12.
			next = Math.min(current + stepSize, target);
		} else {
			// When current equals target, this returns the target unchanged.
			next = Math.max(current - stepSize, target);
		}
		return next;
	}
	
	@Override
	public DecoderTiming getCurve(int current, int target) {
		DecoderTiming result; 
		// A zero duration returns null, meaning no timing curve applies.
		if (durationMs == 0) {
			result = null;
		} else {
			int next = nextStep(current, target);
			result = new DecoderTiming(next, durationMs);
		}
		return result;
	}
	
	@Override
	public double getAccelerationAt(int current, int target, SpeedTable table) {

		double duration = durationMs / (double) 1000;
		double result = 0;
		
		int speed = nextStep(current, target);
		// Sums distance over each intermediate step, excluding the first position and the target
		// itself. Example: current 0, target 15, step 5 visits speeds 5 and 10. A stepSize of zero
		// with current different from target never reaches the target and loops forever.
		while (speed != target) {
			
			double step = table.getSpeed(speed);
			double metres = SpeedUnit.DEFAULT.toMetres((float) step);
			result += (metres * duration);
			speed = nextStep(speed, target);
		}
		return result;
	}

}
