/*
 * Table column that reads and edits the Direction of a route entry; its Direction value class is
 * what ties it to the side combo editor registered for that class.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.RouteEntry;
import nl.gallafen.train.model.Direction;

/**
 * The only editable column. It presents and edits the Direction of a row.
 */
class DirectionColumn extends AbstractColumn {
	
	final AbstractItemPanel panel;

	DirectionColumn(final AbstractItemPanel panel, final String resourceKey) {
		super(resourceKey);
		this.panel = panel;
	}

	@Override
	public Class getValueClass() {
		return Direction.class;
	}

	public Object getDirection(final RouteEntry row) {
		return row.getSide();
	}

	/**
	 * Builds the replacement entry through withSide; returns null when the value is null or
	 * withSide hands back the same instance, meaning nothing changed.
	 */
	public RouteEntry setDirection(final RouteEntry row, final Object value) {
		if (value != null) {
			final RouteEntry item = row.withSide((Direction) value);
			if (item != row) {
				return item;
			}
		}
		return null;
	}

	public boolean isEditable(final RouteEntry item) {
		return true;
	}
	
	/**
	 * The edited cell value comes in here and is turned into a replacement row, or null for no
	 * change.
	 */
	@Override
	public Object getAggregate(final Object row, final Object value) {
		return setDirection((RouteEntry) row, value);
	}

	@Override
	public Object getValue(final Object row) {
		final RouteEntry item = (RouteEntry) row;
		return getDirection(item);
	}

	@Override
	public boolean isEditable(final Object row) {
		final RouteEntry item = (RouteEntry) row;
		return isEditable(item);
	}
}
