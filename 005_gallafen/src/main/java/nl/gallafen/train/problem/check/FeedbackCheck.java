/*
 * Finds controller addresses claimed by more than one enabled feedback. Feedback marked unused is
 * skipped. A feedback without an address is reported as an info for an internal device and as a
 * warning otherwise. Every address in the remaining feedback's chained address list is paired with
 * its controller and indexed. After the scan, each address that two or more enabled feedbacks
 * share is reported as an error.
 */
package nl.gallafen.train.problem.check;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.AddressList;
import nl.gallafen.train.model.ControlAddress;
import nl.gallafen.train.control4.BaseFeedback;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.check.rules.ProblemIndex;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class FeedbackCheck extends ProblemCheck {

    private final ProblemIndex state = ProblemIndex.create();

    public FeedbackCheck(ProblemChecker checker) {
        super(checker, "feedback");
    }

    @Override
    public void reset() {
        state.clear();
    }

    @Override
    public void check() {
        Host layout = getLayout();
        for (BaseFeedback feedback : items(layout.getFeedbacks(), BaseFeedback.class)) {
            if (feedback.getUsage().isUnused()) {
                continue;
            }
            AddressList addresses = feedback.getAddress();
            if (addresses == null) {
                String msg = describe("feedback.address.none", feedback.getName());
                if (feedback.getDevice().isInternal()) {
                    addProblem(Problem.info(this, msg,
                            feedback));
                } else {
                    addProblem(Problem.warning(this, msg,
                            feedback));
                }
                continue;
            }
            // Every entry of this feedback's chained address list is keyed with this same
            // controller.
            Controller control = feedback.getTrain();
            // A do-while fits because addresses was checked non-null above, so the first entry is
            // always indexed.
            do {
                ControlAddress address = new ControlAddress(
                        control, addresses.getAddress());
                state.add(address, feedback);
                // Move on to next in the list (if there is one)
                addresses = addresses.getNext();
            } while (addresses != null);
        }
        state.forEach((BiConsumer<ControlAddress, ImmutableList>) (address, feedbacks) -> {
            // Disabled feedbacks do not count, so two feedbacks sharing an address where one is
            // disabled raise nothing.
            if (feedbacks.size() > 1) {
                if (feedbacks.countMatching((Predicate<BaseFeedback>) BaseFeedback::isEnabled) > 1) {
                    // The address text is formatted from the first feedback in the group together
                    // with the shared address number.
                    String addressText = formatAddress((Address2)feedbacks.getFirst(), address.getNumber());
                    addProblem(Problem.errorWithArgs(this, describe("feedback.address.multi", addressText), address, feedbacks));
                }
            }
        });
    }

}
