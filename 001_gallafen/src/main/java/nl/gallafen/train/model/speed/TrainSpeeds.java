package nl.gallafen.train.model.speed;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Locomotive2;

/**
 * The speed steps of a car as its panel shows them. A car that drives itself is a
 * {@link Locomotive2} and runs by its speed table; any other car has no speed.
 */
public final class TrainSpeeds {

	private TrainSpeeds() {
	}

	/**
	 * @return the speed of the car at the step, 0 for a car that doesn't drive
	 */
	public static float speedOf(Accessory2 car, int step) {
		return car instanceof Locomotive2 ? nl.gallafen.train.layout.TrainSpeeds.speedAtStep((Locomotive2) car, step) : 0f;
	}

	/**
	 * @return the step the car runs the speed at, 0 for a car that doesn't drive
	 */
	public static int stepOf(Accessory2 car, float speed) {
		return car instanceof Locomotive2 ? nl.gallafen.train.layout.TrainSpeeds.speedStepFor((Locomotive2) car, speed) : 0;
	}

	/**
	 * Halts the car at once: a driving car gets speed 0 without delay, any other car ends its
	 * route.
	 */
	public static void halt(Accessory2 car) {
		if (car instanceof Locomotive2) {
			((Locomotive2) car).setSpeed(0.0, 0L);
		} else {
			car.stop();
		}
	}

	/**
	 * @return the speed profile the car's decoder runs with
	 */
	public static int profileOf(Accessory2 car) {
		return car.getProfile();
	}

	/**
	 * @return whether the car's decoder runs with speed profiles: only a car that drives itself
	 *         has a decoder to run them
	 */
	public static boolean hasProfiles(Accessory2 car) {
		return car instanceof Locomotive2;
	}
}
