/*
 * Keeps a station's name, type and block references in the inherited property store under
 * StationProperty keys, plus a separate ListenerList for block listeners. The constructor fills
 * TYPE and sets BLOCKS to an empty reference list, so getBlocks and toString have a value before
 * setBlocks runs. getStationType, getStationBlocks and setStationBlocks delegate to getType,
 * getBlocks and setBlocks, so overriding those changes both forms.
 */
package nl.gallafen.train.layout;

import nl.gallafen.common.ListenerList;
import nl.gallafen.train.events.BlockListener;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.StationBlockRef;
import nl.gallafen.train.model.StationBlockRefs;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.StationType;

public abstract class AbstractStation extends PropertyObject implements nl.gallafen.train.model.Station {

	/**
	 * Block listeners are held apart from the inherited listener set; the add and remove methods
	 * here touch only this list.
	 */
	private final ListenerList blockListeners = ListenerList.create();

	public AbstractStation(final String name, final String description, final StationType type) {
		super(name, description);
		putProperty(StationProperty.TYPE, type);
		putProperty(StationProperty.BLOCKS, StationBlockRefs.EMPTY);
	}

	@Override
	public void setName(final String name) {
		applyProperty(StationProperty.NAME, name);
	}

	@Override
	public void setDescription(final String description) {
		applyProperty(StationProperty.DESCRIPTION, description);
	}

	@Override
	public void setComment(final String comment) {
		applyProperty(StationProperty.COMMENT, comment);
	}

	public StationType getType() {
		return getTypedProperty(StationProperty.TYPE, StationType.class);
	}

	public void setType(final StationType type) {
		applyProperty(StationProperty.TYPE, type);
	}

	public StationBlockRefs getBlocks() {
		return getTypedProperty(StationProperty.BLOCKS, StationBlockRefs.class);
	}

	public void setBlocks(final StationBlockRefs blocks) {
		applyProperty(StationProperty.BLOCKS, blocks);
	}

	public StationType getStationType() {
		return getType();
	}

	public StationBlockRefs getStationBlocks() {
		return getBlocks();
	}

	public void setStationBlocks(final StationBlockRefs blocks) {
		setBlocks(blocks);
	}

	/**
	 * The station manager that handles the route events of this station.
	 */
	public void addListener(final RouteEventListener listener) {
		setController(listener);
	}

	public void addListener(final BlockListener listener) {
		blockListeners.add(listener);
	}

	public void removeListener(final BlockListener listener) {
		blockListeners.remove(listener);
	}

	@Override
	public String toString() {
		final String name = getName2();
		final String description = getDescription();
		// Name and description must not be null, since their lengths size the buffer; the 10 is
		// spare room for the fixed text.
		final StringBuffer buffer = new StringBuffer(10 + name.length() + description.length());
		buffer.append(name);
		// Example: name North, empty description and two blocks whose items are named B1 and B2
		// give "North, type=<type>, blocks=B1 B2 " with a trailing space.
		if (description.length() > 0) {
			buffer.append(" / ");
			buffer.append(description);
		}
		buffer.append(", type=");
		buffer.append(getType());
		buffer.append(", blocks=");
		// The cast throws ClassCastException if the stored StationBlockRefs is not Iterable.
		for (final StationBlockRef block : (Iterable<StationBlockRef>) getBlocks()) {
			buffer.append(block.getItem().getName2());
			buffer.append(' ');
		}
		return buffer.toString();
	}

}
