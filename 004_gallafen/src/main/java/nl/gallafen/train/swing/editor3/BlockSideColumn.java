/*
 * Table column that shows and edits the side of each BlockPermission row. It reports Direction as
 * its value class, which pairs it with the Direction cell editor the panel installs. Edits reach
 * setSide through convertValue, and setSide asks the entry for a copy that holds the new side.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.BlockPermission;
import nl.gallafen.train.model.Direction;

class BlockSideColumn extends
	BaseColumn {
    final PermissionsPanel owner;


    BlockSideColumn(final PermissionsPanel owner,
		    final String labelKey) {
	super(labelKey);
	this.owner = owner;
    }

    @Override
    public Class getValueClass() {
	return Direction.class;
    }

    public Object getSide(final BlockPermission entry) {
	return entry.getSide();
    }


    /**
     * @return the entry with the new side, or null when nothing changed
     */
    public BlockPermission setSide(final BlockPermission entry,
			       final Object side) {
	if (side != null) {
	    BlockPermission updated = entry.withSide((Direction)side);

	    // withSide is compared by identity: if it returns the same instance, the edit counts as
	    // unchanged.
	    return (updated != entry) ? updated : null;
	}

	return null;
    }

    /**
     * The side can be edited on every row.
     */
    public boolean isSideEditable(final BlockPermission context) {
	return true;
    }


    @Override
    public Object convertValue(final Object object,
			       final Object value) {
	return setSide((BlockPermission)object, value);
    }


    @Override
    public Object getValue(final Object context) {
	return getSide((BlockPermission)context);
    }


    @Override
    public boolean isEditable(final Object context) {
	return isSideEditable((BlockPermission)context);
    }
}
