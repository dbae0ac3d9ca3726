package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.common.Equality;
import nl.gallafen.train.model.LayoutCar;

class CarOrderComparator implements Comparator<LayoutCar> {
	final PositionCarSort owner;
	CarOrderComparator( PositionCarSort owner) {
		this.owner = owner;
	}
	public int compare(LayoutCar o1, LayoutCar o2) {
		// Subtracting ints can overflow for positions far apart, which flips the sign.
		int sd = o1.getPosition() - o2.getPosition();
		if (sd == 0) {
			// Ties on position fall back to sort key, where nulls are handled, then to name.
			sd = Equality.compareNullable(o1.getSortKey(), o2.getSortKey());
			if (sd == 0) {
				sd = CarSortOrder.TEXT_ORDER.compare(o1.getName2(), o2.getName2());
			}
		}
		return sd;
	}
}
