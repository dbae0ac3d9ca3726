/*
 * Orders car rows by ascending position. Rows whose position is NaN come before all others, and
 * two NaN positions count as equal.
 */
package nl.gallafen.train.swing.editor5;

import java.util.Comparator;

class PositionComparator implements Comparator<CarRow> {

	final LaneCarsPanel owner;

	PositionComparator(LaneCarsPanel owner) {
		this.owner = owner;
	}

	public int comparePositions(CarRow p1, CarRow p2) {
		float position1 = p1.getPosition();
		float position2 = p2.getPosition();
		if (Float.isNaN(position1)) {
			return Float.isNaN(position2) ? 0 : -1;
		}
		if (Float.isNaN(position2)) {
			return 1;
		}
		return Float.compare(position1, position2);
	}

	@Override
	public int compare(CarRow o1, CarRow o2) {
		return comparePositions(o1, o2);
	}

}
