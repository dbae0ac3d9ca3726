/*
 * For each car, reports a missing or non-positive length, a missing address and a missing speed
 * profile. Each of these is an error for an active car and only an info for an inactive one.
 */
package nl.gallafen.train.problem.check;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class CarCheck extends ProblemCheck {

    public CarCheck(ProblemChecker checker) {
        super(checker, "car");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (ControlledVehicle car : items(getLayout().getCars(), ControlledVehicle.class)) {
            // NaN is tested explicitly because NaN <= 0f is false, so a NaN length would otherwise
            // pass.
            if (Float.isNaN(car.getLength())
                    || (car.getLength() <= 0f)) {
                String msg = describe("car.length.none", car.getName());
                if (car.isActive()) {
                    addProblem(Problem.error(this, msg, car));
                } else {
                    addProblem(Problem.info(this, msg, car));
                }
            }
            if (car.getAddress() == null) {
                String msg = describe("car.address.none", car.getName());
                if (car.isActive()) {
                    addProblem(Problem.error(this, msg,
                                        car));
                } else {
                    addProblem(Problem.info(this, msg,
                            car));
                }
            }
            if (car.getSpeedProfile() == null) {
                String msg = describe("car.speeds.none", car.getName());
                if (car.isActive()) {
                    addProblem(Problem.error(this, msg, car));
                } else {
                    addProblem(Problem.info(this, msg,
                            car));
                }
            }
        }
    }

}
