package nl.gallafen.train.swing.controls.selection;

import javax.swing.DefaultListModel;

import nl.gallafen.train.model.TrackSide;

/**
 * Selector for the side of a track element; it offers every side itself.
 */
public final class TrackSideSelector extends ItemSelectorBase {

	public static TrackSideSelector create(String key) {
		return new TrackSideSelector(key);
	}

	private TrackSideSelector(String key) {
		super(key);
		final DefaultListModel sides = new DefaultListModel();
		for (TrackSide side : TrackSide.values()) {
			sides.addElement(side);
		}
		setSource(sides);
	}
}
