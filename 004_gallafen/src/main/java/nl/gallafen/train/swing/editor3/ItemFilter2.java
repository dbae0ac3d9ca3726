/*
 * A list filter for the block dialog. It admits a locomotive only when it is available and
 * TrainSpeeds.canRunOn allows it on the block given at construction. Only the ACTIVE, TYPE, GAUGE
 * and RACK locomotive properties are accepted.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.layout.TrainSpeeds;
import nl.gallafen.train.swing.items.model.ItemFilter;

class ItemFilter2 extends ItemFilter {

	final LayoutBlock block;
	final BlockPanel2 panel;

	ItemFilter2(final BlockPanel2 panel, final LayoutBlock block) {
		this.panel = panel;
		this.block = block;
	}

	@Override
	public boolean acceptsItem(final Property attribute) {
		return LocomotiveProperty2.ACTIVE == attribute || LocomotiveProperty2.TYPE == attribute
				|| LocomotiveProperty2.GAUGE == attribute || LocomotiveProperty2.RACK == attribute;
	}

	public boolean acceptsLocomotive(final Locomotive2 physicalItem) {
		return physicalItem.isAvailable() && TrainSpeeds.canRunOn(physicalItem, block);
	}

	@Override
	public boolean acceptsItem(final Configurable2 item) {
		// Every item is cast to Locomotive2. Any other item type makes the cast fail.
		return acceptsLocomotive((Locomotive2) item);
	}
}
