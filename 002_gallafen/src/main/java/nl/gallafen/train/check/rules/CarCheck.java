/*
 * Reports a missing length, address or kind for each controlled vehicle; each issue is an error
 * for an active vehicle and only info for an inactive one.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

/**
 * Checks vehicles.
 */

public final class CarCheck extends ProblemCheck
{
  public CarCheck(ProblemChecker owner) {
    super(owner, "car");
  }

  @Override
  public void reset() {
  }

  @Override
  public void check()
  {
    for (ControlledVehicle car: (Iterable<ControlledVehicle>) getLayout().getVehicleItems())
    {
      float length = car.getLength();
      // NaN and non-positive lengths are both treated as missing.
      if (Float.isNaN(length) || (length <= 0))
      {
        String message = describe("car.length.none", car.getName());
        // The same description serves both severities; only isActive decides which one is used.
        if (car.isActive()) {
          addProblem(CheckIssue.error(this, message, car));
        } else {
          addProblem(CheckIssue.info(this, message, car));
        }
      }
      if (car.getAddress() == null)
      {
        String mmessage = describe("car.address.none", car.getName());
        if (car.isActive()) {
          addProblem(CheckIssue.error(this, mmessage, car));
        } else {
          addProblem(CheckIssue.info(this, mmessage, car));
        }
      }
      // A null kind is reported under the speeds message key.
      if (car.getKind() == null)
      {
        String message = describe("car.speeds.none", car.getName());
        if (car.isActive()) {
          addProblem(CheckIssue.error(this, message, car));
        } else {
          addProblem(CheckIssue.info(this, message, car));
        }
      }
    }
  }
}
