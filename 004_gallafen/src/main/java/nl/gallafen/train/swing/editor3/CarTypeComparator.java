package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.common.Equality;
import nl.gallafen.train.model.LayoutCar;

/**
 * Sorts by car type, then by name.
 */
class CarTypeComparator implements Comparator<LayoutCar> {
	public int compare(LayoutCar o1, LayoutCar o2) {
		int result = Equality.compareNullable(o1.getCarType(), o2.getCarType());
		if (result == 0) {
			result = CarSortOrder.TEXT_ORDER.compare(o1.getName2(), o2.getName2());
		}
		return result;
	}
}
