package nl.gallafen.train.swing.controls;

/**
 * The table of lanes on the lane page.
 */
public final class LanePageFactory extends ItemTableView {

	public static LanePageFactory create(String key) {
		return new LanePageFactory(key);
	}

	private LanePageFactory(String key) {
		super(key);
	}
}
