package nl.gallafen.train.problem.check;

import java.util.Comparator;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.train.accessory.Controller;
import nl.gallafen.train.model.AddressedItem;
import nl.gallafen.train.model.Accessory3;
import nl.gallafen.train.model.ItemFlag;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.address.AddressTable;
import nl.gallafen.train.problem.Problem;
import nl.gallafen.train.problem.ProblemCheck;
import nl.gallafen.train.problem.ProblemChecker;

/**
 * This implements the <b>Accessory</b> check.
 */
public final class AccessoryCheck extends ProblemCheck {

	/**
	 * Create a new accessory check.
	 * @param checker the problem-checker
	 */
	public AccessoryCheck(ProblemChecker checker) {
		super(checker, "accessory");
	}
	
	@Override
	public void prepare() {
		// nothing
	}

	@Override
	public void check() {
		Layout context = getContext();
		for (Controller a : (Iterable<Controller>) context.getControllers()) {
			// Controllers that do not support accessory messages are skipped entirely.
			if (!a.supports(ControlType.ACCESSORIES)) {
				// Not enabled
				continue;
			}
			AddressTable root = a.getRoot();
			int b = root.getBase();
			int n = root.getCount();
			for (int i = 0; i < n; i++) {
				// Table slot i maps to address base + i; for example, base 1 gives slot 0 address
				// 1.
				int base = b + i;
				ImmutableList subList1 = root.getNormalUsers(i);
				ImmutableList subList2 = root.getReversedUsers(i);
				// When both sides clash, one report with no suffix covers the address; otherwise
				// the suffix g or r marks the single clashing side, and the other side's list is
				// not reported.
				if (hasDistinctAddress(subList1)) {
					if (hasDistinctAddress(subList2)) {
						// Both sides have different address, use normal side
						String f1 = format((Accessory3) subList1.getFirst(), base);
						reportAddresses(subList1, f1);
					} else {
						// Normal side only has different address
						String f1 = format((Accessory3) subList1.getFirst(), base) + "g";
						reportAddresses(subList1, f1);
					}
				} else {
					if (hasDistinctAddress(subList2)) {
						// Reversed side only has different address
						String f2 = format((Accessory3) subList2.getFirst(), base) + "r";
						reportAddresses(subList2, f2);
					}
				}
			}
		}
	}

	/**
	 * Report about duplicate addresses for this accessory.
	 * @param subList the list of accessories that use the same address
	 * @param name the name of the first accessory
	 */
	private void reportAddresses(ImmutableList subList, String name) {
		String d = describe("accessory.address.multi", name);
		// The sort is stable, so entries without the duplicate flag come first in their original
		// order; the head becomes the subject and the rest become the arguments.
		ImmutableList cl = subList.sorted((Comparator<AddressedItem>) (a1, a2) -> {
			// Put items not marked as duplicate first
			int i1 = a1.hasFlag(ItemFlag.ADDR_DUPLICATE) ? 1 : 0;
			int i2 = a2.hasFlag(ItemFlag.ADDR_DUPLICATE) ? 1 : 0;
			return i1 - i2;
		});
		Problem p = Problem.warningWithArgs(this, d, cl.getFirst(), cl.tail());
		report(p);
	}

	/**
	 * Check if the specified list has several accessories, at least one not marked as duplicate.
	 * @param subList the list of accessories that use the same address
	 * @return <code>true</code> if the address use must be reported
	 */
	private static boolean hasDistinctAddress(ImmutableList subList) {
		// Fewer than two users is never a clash; with two or more, at least one unflagged user is
		// needed, so a group that is entirely flagged as duplicate stays silent.
		if (subList.size() < 2) {
			return false;
		}
		return subList.anyMatch((Predicate<AddressedItem>) item -> !item.hasFlag(ItemFlag.ADDR_DUPLICATE));
	}

}
