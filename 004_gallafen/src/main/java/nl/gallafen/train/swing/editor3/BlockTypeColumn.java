/*
 * Table column that shows the BlockType of each permission's block. It reports BlockType as its
 * value class, so the table can choose a renderer matched to that type.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.LayoutBlock;

class BlockTypeColumn extends
	BaseColumn {
    final PermissionsPanel owner;


    BlockTypeColumn(final PermissionsPanel owner,
		    String labelKey) {
	super(labelKey);
	this.owner = owner;
    }

    public Object getBlockType(final BlockPermission entry) {
	LayoutBlock block = entry.getBlock();

	// A row with no block shows BlockType.NONE rather than null.
	return (block != null) ? block.getType() : BlockType.NONE;
    }

    @Override
    public Class getValueClass() {
	return BlockType.class;
    }


    @Override
    public Object getValue(final Object context) {
	return getBlockType((BlockPermission)context);
    }
}
