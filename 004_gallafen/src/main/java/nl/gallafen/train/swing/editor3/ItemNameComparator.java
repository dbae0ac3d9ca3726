package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LayoutCar;

class ItemNameComparator implements Comparator {

	final ItemSorter owner;

	ItemNameComparator(final ItemSorter owner) {
		this.owner = owner;
	}

	/**
	 * Items are ordered by car type first. Ties are ordered by name using Comparators.STRING_ORDER.
	 */
	public int compareItems(final LayoutCar item1, final LayoutCar item2) {
		int order = item1.getCarType().compareTo(item2.getCarType());
		if (order == 0) {
			order = Comparators.STRING_ORDER.compare(item1.getName2(), item2.getName2());
		}
		return order;
	}

	@Override
	public int compare(final Object arg1, final Object arg2) {
		return compareItems((LayoutCar) arg1, (LayoutCar) arg2);
	}
}
