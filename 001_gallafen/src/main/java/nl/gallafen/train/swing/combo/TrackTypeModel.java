package nl.gallafen.train.swing.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.control4.VehicleType;

/**
 * Combo box for a track type out of a set of track types
 *
 */
public class TrackTypeModel extends ChoiceField {
	
	private final VehicleType type;
	
	/**
	 * Offers every track type, with the given one selected and kept as the value a cleared
	 * selection returns to.
	 */
	public static TrackTypeModel create(String label, VehicleType selected) {
		return new TrackTypeModel(label, selected, VehicleType.values());
	}
	
	/**
	 * The first argument becomes the selection, so at least one item is required; an empty call
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static TrackTypeModel create(VehicleType... items) {
		return new TrackTypeModel(null, items[0], items);
	}
	
	/**
	 * constructor
	 * 
	 * @param label
	 * @param selected
	 * @param items
	 */
	public TrackTypeModel(String label, VehicleType selected, VehicleType... items) {
		super(label);
		setItems(items, selected);
		this.type = selected;
	}

	@Override
	public void clearSelection() {
		setSelected(type);
	}
}
