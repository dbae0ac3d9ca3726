package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.common.Equality;

class ItemPositionComparator implements Comparator {

	final PositionSorter owner;

	ItemPositionComparator(final PositionSorter owner) {
		this.owner = owner;
	}

	public int compareItems(final LayoutCar item1, final LayoutCar item2) {
		// Positions (interface slots) are compared through Equality.compareNullable, which
		// tolerates nulls. Equal positions fall back to ascending address.
		int order = Equality.compareNullable(item1.getInterface(), item2.getInterface());
		if (order == 0) {
			order = item1.getCurrentStep() - item2.getCurrentStep();
		}
		return order;
	}

	@Override
	public int compare(final Object arg1, final Object arg2) {
		return compareItems((LayoutCar) arg1, (LayoutCar) arg2);
	}
}
