/*
 * Orders cars by description and breaks ties by name, both with the shared text order of
 * CarSortOrder. The stored owner plays no part in the comparison.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LayoutCar;

class CarLabelComparator implements Comparator<LayoutCar> {
	final DescriptionCarSort owner;
	CarLabelComparator( DescriptionCarSort owner) {
		this.owner = owner;
	}
	public int compare(LayoutCar o1, LayoutCar o2) {
		int result = CarSortOrder.TEXT_ORDER.compare(o1.getDescription(), o2.getDescription());
		// Two cars with the same description, for example both empty, are ranked by their names
		// instead.
		if (result == 0) {
			result = CarSortOrder.TEXT_ORDER.compare(o1.getName2(), o2.getName2());
		}
		return result;
	}
}
