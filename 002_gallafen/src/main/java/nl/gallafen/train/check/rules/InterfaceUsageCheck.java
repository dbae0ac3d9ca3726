/*
 * Checks that every element which needs a controller has one, and that an assigned controller
 * supports the element's control. check hands six layout collections to checkElements. Each
 * collection comes with a predicate that decides whether an element with no controller still needs
 * one. Both missing and unsupported controllers are reported as errors, and no state is kept, so
 * reset has nothing to clear.
 */
package nl.gallafen.train.check.rules;

import java.util.function.Predicate;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.Accessory;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.NodeCollection;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.train.problems.ProblemChecker;

public final class InterfaceUsageCheck extends ProblemCheck {

    public InterfaceUsageCheck(ProblemChecker checker) {
        super(checker, "interface.usage");
    }

    @Override
    public void reset() {
    }

    @Override
    public void check() {
        TrainContext context = getLayout();

        // Each predicate returns true when a missing controller counts as a problem: for feedback,
        // when the item has a route or a device that is not internal; for locomotives, trains and
        // vehicles, when they have an address.
        checkElements(context.getFeedbackManager(), (Predicate<RailItem>) (a) -> (a.getRoute() != null || !a.getDevice().isInternal()));
        checkElements(context.getAccessoryFactory2(), (Predicate<TrackElement>) (t) -> (t.getAddresses() != null || !t.getOutputDevice().isNormal()));
        checkElements(context.getBoosterItems(), (Predicate<Accessory>) (a) -> (a.getAddress().isEnabled()));
        checkElements(context.getLocomotives(), (Predicate<DecoderLocomotive>) (l) -> (l.getAddress() != null));
        checkElements(context.getTrainVehicles(), (Predicate<TrainVehicle>) (t) -> (t.getAddress() != null));
        checkElements(context.getVehicleItems(), (Predicate<ControlledVehicle>) (t) -> (t.getAddress() != null));

    }

    @SuppressWarnings("unchecked,rawtypes")
    private void checkElements(Iterable elements, Predicate predicate) {
        for (TrainHolder element : (Iterable<TrainHolder>) elements) {
            Controller controller = element.getTrain();
            if (controller == null) {
                if (predicate.test(element)) {
                    addProblem(CheckIssue.error(this, describe("interface.missing", element.getName()), element));
                }
            } else if (!controller.supports(element.getControl())) {
                addProblem(CheckIssue.error(this, describe("interface.inapplicable", element.getName()), element, controller));
            }
        }
    }

}
