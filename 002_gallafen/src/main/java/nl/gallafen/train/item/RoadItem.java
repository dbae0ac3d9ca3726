/*
 * Road link segment whose owner is its parent item; its category is ROAD.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TurnoutType;

public final class RoadItem extends LinkBase implements Road {

	public RoadItem(final int tileX, final int tileY, final int block, final Direction direction, final Owner owner, final TurnoutType type, final int index) {
		super(tileX, tileY, block, direction, owner, type, index);
	}

	@Override
	public ItemType getCategory() {
		return ItemType.ROAD;
	}

	@Override
	public Owner getOwner() {
		// The parent is cast to Owner, so a parent of any other type throws.
		return (Owner) super.getParent();
	}
}
