package nl.gallafen.train.swing.controls.combo;

/**
 * Chooser for a vehicle, as a caption and a drop-down list that shows the vehicles of a list model and
 * follows its changes.
 */
public final class VehicleSelector extends ListSelector {

	/**
	 * A chooser without a caption.
	 */
	public static VehicleSelector create() {
		return new VehicleSelector(null);
	}

	/**
	 * A chooser with the caption of the given message key.
	 */
	public static VehicleSelector createLabeled(String key) {
		return new VehicleSelector(key);
	}

	private VehicleSelector(String key) {
		super(key);
	}
}
