/*
 * Orders cars by name alone with the shared text order of CarSortOrder, so cars with equal names
 * compare as equal.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LayoutCar;

class CarNameComparator implements Comparator<LayoutCar> {
	final NameCarSort owner;
	CarNameComparator( NameCarSort owner) {
		this.owner = owner;
	}
	public int compare(LayoutCar o1, LayoutCar o2) {
		return CarSortOrder.TEXT_ORDER.compare(o1.getName2(), o2.getName2());
	}
}
