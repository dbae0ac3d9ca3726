/*
 * Checks every wagon of the layout and adds a problem for each of four cases: a missing length, no
 * address on a wagon outside a train, no feedback offsets and no decouplers, or a feedback offset
 * other than a light barrier with zero front and rear. Whether the wagon is active mostly decides
 * between error and warning, and the offset problem is always a warning. reset has nothing to
 * clear, so each run depends only on the current layout.
 */
package nl.gallafen.train.check.rules;

import java.util.function.Predicate;

import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.decoder.MotorolaVersion;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class WagonCheck extends ProblemCheck {

    public WagonCheck(ProblemChecker checks) {
        super(checks,"wagon");
    }

    @Override
    public void reset() {
        // No state to reset
    }

    @Override
    public void check() {
        for (TrainVehicle wagon : (Iterable<TrainVehicle>) getLayout().getWagons()) {
            // Active wagons turn length and detection problems into errors; for a missing address
            // the controller version must also be defined.
            boolean critical = wagon.isActive();
            // Written as a negated comparison so that a length of NaN also counts as missing, as do
            // zero and negative lengths.
            boolean stopped = !(wagon.getLength() > 0.0F);
            if (stopped) {
                String message = describe("wagon.length.none",wagon.getName());
                if (critical) {
                    addProblem(CheckIssue.error(this,message, wagon));
                } else {
                    addProblem(CheckIssue.warning(this,message, wagon));
                }
            }
            MotorolaVersion version = wagon.getController();
            // A wagon in a train does not need its own address.
            if (wagon.getAddress() == null && wagon.getTrain3() == null) {
                String message = describe("wagon.address.none",wagon.getName());
                if (critical && version.isDefined()) {
                    addProblem(CheckIssue.error(this,message, wagon));
                } else {
                    addProblem(CheckIssue.warning(this,message, wagon));
                }
            }
            FeedbackOffsets offsets = wagon.getFeedbackOffsets();
            if (offsets.isEmpty()) {
                if (wagon.getDecouplers().isEmpty()) {
                    String message = describe("wagon.control.undetected",wagon.getName());
                    if (critical) {
                        addProblem(CheckIssue.error(this,message, wagon));
                    } else if (!stopped) {
                        addProblem(CheckIssue.warning(this,message, wagon));
                    }
                }
            } else {
                // Only the first matching offset matters, so a wagon gets one warning however many
                // of its offsets have both ends at zero; light barriers are left out of the zero
                // test.
                FeedbackOffset incorrect = (FeedbackOffset) offsets.getOffsets().findFirst(
                        (Predicate<FeedbackOffset>) o -> o.getType() != FeedbackType.LIGHT_BARRIER &&
                                o.getFront() == 0.0F &&
                                o.getRear() == 0.0F);
                if (incorrect != null) {
                    addProblem(CheckIssue.warning(this,
                            describe("wagon.feedback.offset.incorrect",wagon.getName()),
                            wagon));
                }
            }
        }
    }

}
