package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.LayoutBlock;

/**
 * Table column showing the description of an entry's block.
 */
class PermissionDescriptionColumn extends
	BaseColumn {
    final PermissionsPanel owner;


    PermissionDescriptionColumn(final PermissionsPanel owner,
	    final String labelKey) {
	super(labelKey);
	this.owner = owner;
    }


    public Object getDescription(final BlockPermission entry) {
	LayoutBlock block = entry.getBlock();

	// An entry without a block shows an empty description.
	return (block != null) ? block.getDescription() : "";
    }


    @Override
    public Object getValue(final Object context) {
	return getDescription((BlockPermission)context);
    }
}
