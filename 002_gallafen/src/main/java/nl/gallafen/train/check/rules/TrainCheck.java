/*
 * Reports trains whose composition is empty, that cannot be detected, whose vehicles differ in
 * gauge, or that lack a length. Each train's vehicles are walked once, noting whether any has
 * offsets and comparing every directed item's gauge with the train's. No state is kept, so reset
 * is empty.
 */
package nl.gallafen.train.check.rules;

import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;
import nl.gallafen.train.control4.DirectedTrackItem;
import nl.gallafen.train.control4.TrainSegment;
import nl.gallafen.train.measure.Gauge;

public final class TrainCheck extends ProblemCheck {

    public TrainCheck(ProblemChecker checker) {
        super(checker, "train");
    }

    @Override
    public void reset() {
    }

    @Override
    public void check() {

        TrainContext context = getLayout();

        for (Train2 train : context.getTrains()) {

            Consist composition = train.getTimetable();

            // An empty composition warns only for an active train, and either way skips the
            // remaining checks.
            if (composition.isEmpty()) {
                if (train.isActive()) {
                    addProblem(CheckIssue.warning(this, describe("train.empty", train.getName()), train));
                }
                continue;
            }

            boolean detectable = false;
            Gauge gauge = train.getMotion();

            for (TrainSegment vehicle : (Iterable<TrainSegment>) composition) {
                
                // detectable becomes true as soon as one vehicle has feedback offsets, meaning the
                // train can be detected.
                if( !detectable && !vehicle.getOffsets().isEmpty() ) {
                    detectable = true;
                }

                // Only DirectedTrackItem segments are compared; each mismatch is reported on its
                // own, so one train can collect several gauge errors.
                if (vehicle instanceof DirectedTrackItem) {
                    DirectedTrackItem dv = (DirectedTrackItem) vehicle;
                    if (dv.getGauge() != gauge) {
                        addProblem(CheckIssue.error(this, describe("train.gauge.inconsistent", train.getName()), train, dv.getElement()));
                    }
                }
            }

            if (!detectable) {
                String msg = describe("train.undetected", train.getName());
                // An undetected train with no locomotive gets info; with at least one locomotive
                // it gets an error.
                if( composition.locomotiveCount() == 0 ) {
                    addProblem(CheckIssue.info(this, msg, train));
                } else {
                    addProblem(CheckIssue.error(this, msg, train));
                }
            }

            // The length is read from getSpeed and required only for active trains; NaN or a
            // non-positive value is an error.
            if (train.isActive()) {
                float length = train.getSpeed();
                if (Float.isNaN(length) || length <= 0) {
                    addProblem(CheckIssue.error(this, describe("train.length.none", train.getName()), train));
                }
            }
        }
    }

}
