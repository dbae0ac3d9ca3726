package nl.gallafen.train.swing.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.handlers.TrackType;

/**
 * Combo box for a track type out of a set of track types
 *
 */
public class TrackTypeModel extends ChoiceField {
	
	private final TrackType type;
	
	/**
	 * Offers every track type, with the given one selected and kept as the value a cleared
	 * selection returns to.
	 */
	public static TrackTypeModel create(String label, TrackType selected) {
		return new TrackTypeModel(label, selected, TrackType.values());
	}
	
	/**
	 * The first argument becomes the selection, so at least one item is required; an empty call
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static TrackTypeModel create(TrackType... items) {
		return new TrackTypeModel(null, items[0], items);
	}
	
	/**
	 * constructor
	 * 
	 * @param label
	 * @param selected
	 * @param items
	 */
	public TrackTypeModel(String label, TrackType selected, TrackType... items) {
		super(label);
		setItems(items, selected);
		this.type = selected;
	}

	@Override
	public void clearSelection() {
		setSelected(type);
	}
}
