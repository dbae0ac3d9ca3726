package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.Locomotive;

/**
 * Treats all cars as equal, so a stable sort keeps their order.
 */
class ZeroComparator implements Comparator<Locomotive> {

	final NoCarSort owner;
	ZeroComparator( NoCarSort owner) {
		this.owner = owner;
	}

	public int compare(Locomotive a, Locomotive b) {
		return 0;
	}
}
