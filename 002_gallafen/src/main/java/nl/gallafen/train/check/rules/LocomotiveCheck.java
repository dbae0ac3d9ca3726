/*
 * Reports missing configuration for each locomotive: address, length, detection offsets and speed
 * table. Severity mostly follows isActive, so inactive locomotives get info where active ones get
 * errors. No state is kept, so reset is empty.
 */
package nl.gallafen.train.check.rules;

import java.util.function.Predicate;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FeedbackOffsets;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;
import nl.gallafen.train.control.protocol.ProtocolType;

public final class LocomotiveCheck extends ProblemCheck {

    public LocomotiveCheck(ProblemChecker checker) {
        super(checker, "locomotive");
    }

    @Override
    public void reset() {
    }

    @Override
    public void check() {

        TrainContext context = getLayout();

        // check for missing config for locomotive
        for (DecoderLocomotive loco : context.getLocomotives()) {

            boolean active = loco.isActive();

            FeedbackOffsets offsets = loco.getState();
            boolean length = loco.getLength() > 0.0f;

            ProtocolType protocol = loco.getScheme().getProtocol();

            // Addressless protocols never need an address. Otherwise, a missing address is an
            // error only for an active locomotive whose protocol does not allow one to be missing;
            // every other case is info.
            if (!protocol.isAddressless() && loco.getAddress() == null) {
                String msg = describe("locomotive.address.none", loco.getName());
                if (active && !protocol.allowsMissingAddress()) {
                    addProblem(CheckIssue.error(this, msg, loco));
                } else {
                    addProblem(CheckIssue.info(this, msg, loco));
                }
            }

            if (!length) {
                String msg = describe("locomotive.length.none", loco.getName());
                if (active) {
                    addProblem(CheckIssue.error(this, msg, loco));
                } else {
                    addProblem(CheckIssue.info(this, msg, loco));
                }
            }

            // With no offsets, an active locomotive gets an error. An inactive one gets info only
            // if its length is set, so an inactive locomotive already told about its length is not
            // also told it is undetected.
            if (offsets.isEmpty()) {

                String msg = describe("locomotive.undetected", loco.getName());
                if (active) {
                    addProblem(CheckIssue.error(this, msg, loco));
                } else if (length) {
                    addProblem(CheckIssue.info(this, msg, loco));
                }

            } else {

                // Finds the first offset whose type is not a light barrier and whose front and
                // rear are both 0; one such offset is enough for a single info issue.
                FeedbackOffset offset = (FeedbackOffset) offsets.getOffsets().find((Predicate<FeedbackOffset>) o -> o.getType() != FeedbackType.LIGHT_BARRIER && o.getFront() == 0.0f && o.getRear() == 0.0f);
                if (offset != null) {
                    addProblem(CheckIssue.info(this, describe("locomotive.feedback.offset.incorrect", loco.getName()), loco));
                }

            }

            // The speed table is looked up with Direction2.NONE, and only active locomotives are
            // warned when it is null.
            if (active && loco.getSpeedTable(Direction2.NONE) == null) {
                addProblem(CheckIssue.warning(this, describe("locomotive.speeds.none", loco.getName()), loco));
            }
        }
    }
}
