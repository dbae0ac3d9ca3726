/*
 * Filters the car selection list for one lane: only simple property kinds and the TYPE kind pass,
 * and a value passes only when it is valid and the lane's block info accepts its type.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.PropertyKind;
import nl.gallafen.train.model.PropertyTypes;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.swing.listener.model.AbstractFilter;

/**
 * Filtered selection model.
 */
class LaneSelectionFilter extends AbstractFilter<Accessory2> {
	final LanePropertiesPanel	parent;
	final Turnout		lane;

	/**
	 * Initialize instance.
	 * @param	owner		The owner.
	 * @param	lane		The item.
	 */
	LaneSelectionFilter(LanePropertiesPanel owner, Turnout lane) {
		this.parent = owner;
		this.lane = lane;
	}

	@Override
	public boolean accept(PropertyKind kind) {
		return kind.isSimple() || PropertyTypes.TYPE == kind;
	}

	@Override
	public boolean accept(Accessory2 value) {
		return value.isValid() && lane.getBlockInfo().accepts(value.getType());
	}

}
