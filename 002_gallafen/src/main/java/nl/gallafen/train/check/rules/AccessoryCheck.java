/*
 * Walks every controller that supports accessories and, for each accessory slot, looks at the
 * slot's green and red element lists. A list with two or more elements, at least one of them not
 * marked ADDR_DUPLICATE, gives one warning for the slot. The address is formatted through the
 * owner, with a suffix telling which list it came from.
 */
package nl.gallafen.train.check.rules;

import java.util.Comparator;
import java.util.function.Predicate;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainHolder;
import nl.gallafen.train.control4.AccessoryStore;
import nl.gallafen.train.problems.CheckIssue;
import nl.gallafen.train.problems.ProblemChecker;
import nl.gallafen.train.problems.ProblemCheck;
import nl.gallafen.util.ImmutableList;

/**
 * Checks accessory addressing.
 */

public final class AccessoryCheck extends ProblemCheck
{
  public AccessoryCheck(ProblemChecker owner) {
    super(owner, "accessory");
  }

  /**
   * No state is kept between runs, so there is nothing to reset.
   */
  @Override
  public void reset() {
  }

  @Override
  public void check()
  {
    for (Controller controller: (Iterable<Controller>) getLayout().getControllers())
    {
      if (controller.supports(ControlType.ACCESSORIES))
      {
        AccessoryStore accessories = controller.getLayout();
        final int baseIndex = accessories.getOffset();
        int count = accessories.size();
        int n = 0;
        while (n < count)
        {
          // Slot addresses start at the store's offset: with offset 100, the fourth slot (n = 3)
          // is reported as address 103.
          int index = baseIndex + n;
          ImmutableList green = accessories.getGreenSet(n);
          ImmutableList red = accessories.getRedSet(n);
          // Green takes precedence. When both lists qualify, only green is reported and without a
          // suffix; a lone green list gets "g" and a lone red list gets "r".
          if (hasNonDuplicateAddress(green))
          {
            String number;
            if (hasNonDuplicateAddress(red)) {
              number = formatAddress((TrainHolder)green.getFirst(), index);
            } else {
              number = formatAddress((TrainHolder)green.getFirst(), index) + "g";
            }
            addMultiProblem(green, number);
          }
          else if (hasNonDuplicateAddress(red)) {
            addMultiProblem(red, formatAddress((TrainHolder)red.getFirst(), index) + "r");
          }
          ++n;
        }
      }
    }
  }

  private void addMultiProblem(ImmutableList items, String number)
  {
    String message = describe("accessory.address.multi", number);
    // The comparator scores an element 1 when it has ADDR_DUPLICATE and 0 otherwise, so marked and
    // unmarked elements are grouped. The first element after sorting becomes the warning's subject
    // and the rest are attached to it.
    ImmutableList sorted = items.sortedDescending
      ((Comparator<TrackElement>) (a, b) -> (a.hasMode(AccessoryMode.ADDR_DUPLICATE) ? 1 : 0) -
                 (b.hasMode(AccessoryMode.ADDR_DUPLICATE) ? 1 : 0));
    addProblem(CheckIssue.warning(this, message, sorted.getFirst(), sorted.rest()));
  }

  private static boolean hasNonDuplicateAddress(ImmutableList items)
  {
    // A list with fewer than two elements cannot share an address, so empty and single lists never
    // qualify.
    if (items.size() < 2) {
      return false;
    }
    return items.anyMatch((Predicate<TrackElement>) elem -> !elem.hasMode(AccessoryMode.ADDR_DUPLICATE));
  }
}
