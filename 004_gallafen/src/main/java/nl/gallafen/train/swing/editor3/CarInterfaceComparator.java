package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.common.Equality;
import nl.gallafen.train.model.LayoutCar;

/**
 * Sorts by interface, then by name.
 */
class CarInterfaceComparator implements Comparator<LayoutCar> {
	public int compare(LayoutCar o1, LayoutCar o2) {
		int result = Equality.compareNullable(o1.getInterface(), o2.getInterface());
		if (result == 0) {
			result = CarSortOrder.TEXT_ORDER.compare(o1.getName2(), o2.getName2());
		}
		return result;
	}
}
