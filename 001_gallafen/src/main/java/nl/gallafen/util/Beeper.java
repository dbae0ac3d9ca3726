package nl.gallafen.util;

import java.util.concurrent.atomic.AtomicReference;

import nl.gallafen.util.concurrent.Threads;

/**
 * Generate a short audible single tone alert.
 */
public class Beeper {
	
	
	/** The current beeper. */
	private final static AtomicReference current =
			new AtomicReference(new Beeper());
	


	/** Change the current audible beeper instance. */
	static protected final void setInstance(Beeper beeper) {
		// This is an atomic reference, so a new beeper is seen by threads calling getInstance
		// afterwards.
		current.set(beeper);
	}


	/** @return the current beeper audio. */
	static final Beeper getInstance() {
		return (Beeper)Beeper.current.get();
	}


	/** Play the system default audible beep. */
	public static void beepOnce() { getInstance().beep(); }


	/**
	 * Repeat a beep a fixed number of times with a delay between beeps.
	 * 
	 * @param reps   the number of beeps to generate;
	 * @param delay  the delay in milliseconds between beeps;
	 */
	public static void beepRepeatedly(final int reps, final int delay) {
		if (reps <= 0)
			return;

		// Beeps run on their own thread so the caller never waits through the delays.
		Thread beeps = Threads.create("Beeper", () -> beepLoop(reps, delay));

		// As a daemon thread it will not keep the JVM alive.
		beeps.setDaemon(true);
		beeps.start();
	}


	/**
	 * Sound the beep repeatedly.
	 * 
	 * @param reps   the number of beeps to generate;
	 * @param delay  the delay in milliseconds between beeps;
	 */
	private static void beepLoop(final int reps, final int delay) {
		// One beeper is captured at the start, so a replacement during the loop does not affect
		// these beeps.
		Beeper beeper = getInstance();
		beeper.beep();

		// Beeps reps times in all, with reps − 1 pauses; for example, 3 beeps with a delay of 200
		// wait 400 ms in total.
		for (int counter = 1 ; counter < reps ; counter++) {
			// An interrupted sleep returns at once with the interrupt flag set, so the remaining
			// beeps follow each other without delay.
			Sleeper.sleepMillis(delay);
			beeper.beep();
		}
	}


	/** Protected constructor. */
	protected Beeper() { }


	/** Play one audible beep of the system default alert sound. */
	public void beep() {
		System.out.println("Beep");
	}	
}
