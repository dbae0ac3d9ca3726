/*
 * Checks every car for a usable length, an address and a speed table, reporting each missing item
 * separately. The severity for each depends on use: an error for a car that is in use, otherwise
 * an info, so one car can get up to three problems.
 */
package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

/**
 * This implements the <b>Car</b> check.
 */
public final class CarCheck extends ProblemCheck {

	/**
	 * Create a new car check.
	 * @param checker the problem-checker
	 */
	public CarCheck(ProblemChecker checker) {
		super(checker, "car");
	}
	
	@Override
	public void prepare() {
		// nothing
	}

	@Override
	public void check() {
		Layout context = getContext();
		for (Car c : (Iterable<Car>) context.getCars()) {
			float l = c.getLength();
			// NaN needs its own test because comparisons with NaN are false; a length of 0 or -1
			// is also reported as missing.
			if (Float.isNaN(l) || l <= 0f) {
				String d = describe("car.length.none", c.getName());
				// Only whether the car is in use decides the severity; the message is the same for
				// both.
				if (c.isInUse()) {
					Problem p = Problem.error(this, d, c);
					report(p);
				} else {
					Problem p = Problem.info(this, d, c);
					report(p);
				}
			}
			if (c.getAddress() == null) {
				String d = describe("car.address.none", c.getName());
				if (c.isInUse()) {
					Problem p = Problem.error(this, d, c);
					report(p);
				} else {
					Problem p = Problem.info(this, d, c);
					report(p);
				}
			}
			if (c.getSpeeds() == null) {
				String d = describe("car.speeds.none", c.getName());
				if (c.isInUse()) {
					Problem p = Problem.error(this, d, c);
					report(p);
				} else {
					Problem p = Problem.info(this, d, c);
					report(p);
				}
			}
		}
	}

}
