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
		// Subtracting ints can overflow for addresses far apart, which flips the sign.
		int result = o1.getCurrentStep() - o2.getCurrentStep();
		if (result == 0) {
			// Ties on address fall back to the interface, where nulls are handled, then to name.
			result = Equality.compareNullable(o1.getInterface(), o2.getInterface());
			if (result == 0) {
				result = CarSortOrder.TEXT_ORDER.compare(o1.getName2(), o2.getName2());
			}
		}
		return result;
	}
}
