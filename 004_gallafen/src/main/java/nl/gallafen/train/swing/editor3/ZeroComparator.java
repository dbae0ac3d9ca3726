/*
 * Ranks every pair of cars as equal, so a stable sort leaves cars in their existing order.
 */
package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LayoutCar;

class ZeroComparator implements Comparator<LayoutCar> {

	final NoCarSort owner;
	ZeroComparator( NoCarSort owner) {
		this.owner = owner;
	}

	public int compare(LayoutCar a, LayoutCar b) {
		return 0;
	}
}
