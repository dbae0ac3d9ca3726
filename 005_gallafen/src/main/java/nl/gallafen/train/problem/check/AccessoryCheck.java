/*
 * Looks for accessory addresses that more than one track element shares on each controller that
 * supports accessories. For every address slot the green and red sets are tested separately. A set
 * counts only when it has two or more elements and none of them is marked ADDR_DUPLICATE. The
 * suffix on the reported address text shows which side clashed.
 */
package nl.gallafen.train.problem.check;

import java.util.Comparator;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.Address2;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

public final class AccessoryCheck extends ProblemCheck {

    public AccessoryCheck(ProblemChecker checker) {
        super(checker, "accessory");
    }

    @Override
    public void reset() {
        // Nothing to do
    }

    @Override
    public void check() {
        for (Controller control : items(getLayout().getInterfaces(), Controller.class)) {
            if (control.supports(ControlType.ACCESSORIES)) {
                AccessoryStore accessories = control.getLayout();
                // Slot i maps to address offset + i, so with an offset of 1, slot 0 is reported as
                // address 1.
                int baseAddress = accessories.getOffset();
                int count = accessories.size();
                for (int i = 0; i < count; i++) {
                    int address = baseAddress + i;
                    ImmutableList greens = accessories.getGreenSet(i);
                    ImmutableList reds = accessories.getRedSet(i);
                    if (needsAddressCheck(greens)) {
                        if (needsAddressCheck(reds)) {
                            // When both sides clash, a single problem is reported for the green
                            // set, with the bare address and no suffix.
                            addMultiAddressProblem(greens, formatAddress((Address2) greens.getFirst(), address));
                        } else {
                            // Only the green side clashes, so "g" is appended to the formatted
                            // address.
                            addMultiAddressProblem(greens, formatAddress((Address2) greens.getFirst(), address) + "g");
                        }
                    } else if (needsAddressCheck(reds)) {
                        // Only the red side clashes, so "r" is appended to the formatted address.
                        addMultiAddressProblem(reds, formatAddress((Address2) reds.getFirst(), address) + "r");
                    }
                }
            }
        }
    }

    /*
     * Helpers
     */

    private void addMultiAddressProblem(ImmutableList addresses, String addressText) {
        String msg = describe("accessory.address.multi", addressText);
        // Items not flagged as allowed duplicates come first
        ImmutableList addressesCopy = addresses.sorted((Comparator<TrackElement>)
                (a, b) -> (a.hasMode(AccessoryMode.ADDR_DUPLICATE) ? 1 : 0) - (b.hasMode(AccessoryMode.ADDR_DUPLICATE) ? 1 : 0));
        // The first element of the sorted list becomes the main subject of the warning, and the
        // rest are passed along as further arguments.
        addProblem(Problem.warningWithArgs(this, msg,
                addressesCopy.getFirst(), addressesCopy.rest()));
    }

    private static boolean needsAddressCheck(ImmutableList addresses) {
        // An empty set or a single element cannot clash.
        if (addresses.size() < 2) {
            return false;
        }
        // One element flagged ADDR_DUPLICATE excuses the whole set, so a set of three with one
        // flagged is not reported.
        return addresses.allMatch((Predicate<TrackElement>) (a) -> !a.hasMode(AccessoryMode.ADDR_DUPLICATE));
    }

}
