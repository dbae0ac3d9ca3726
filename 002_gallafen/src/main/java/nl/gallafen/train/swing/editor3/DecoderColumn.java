/*
 * Selection-table column for decoder locomotives that shows the decoder scheme each item reports
 * and sorts rows by that value.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.decoder.DecoderType;

/**
 * Decoder type column, shown only for DecoderLocomotive items, so the cast holds.
 */
class DecoderColumn extends ItemColumn {
	
	final ItemSelectionPanel	owner;
	
	DecoderColumn (ItemSelectionPanel owner, String name) {
		
		super(name);
		this.owner = owner;
	}
	
	public final Class<?> getValueClass () {
		return DecoderType.class;
	}
	
	public final DecoderType getValue (ResourceItem item) {
		return ((DecoderLocomotive)item).getScheme();
	}
	
	/**
	 * A positive width, which ItemSelectionPanel passes as the upper bound to fitColumnWithBounds.
	 */
	public int getColumnWidth () {
		return 125;
	}
	
	public Comparable getSortKey (Object obj) {
		return getValue((ResourceItem)obj);
	}
}
