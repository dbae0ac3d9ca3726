/*
 * Table column that shows the getName2 name of each permission's block as plain text.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.LayoutBlock;

class ItemNameColumn extends
	BaseColumn {
    final PermissionsPanel owner;


    ItemNameColumn(final PermissionsPanel owner,
	    final String labelKey) {
	super(labelKey);
	this.owner = owner;
    }


    public Object getName(final BlockPermission entry) {
	LayoutBlock block = entry.getBlock();

	// An entry without a block shows an empty string, so the cell never receives null.
	return (block != null) ? block.getName2() : "";
    }


    @Override
    public Object getValue(final Object context) {
	return getName((BlockPermission)context);
    }
}
