package nl.gallafen.train.swing.controls;

/**
 * The table of stations on the station page.
 */
public final class StationPageFactory extends ItemTableView {

	public static StationPageFactory create(String key) {
		return new StationPageFactory(key);
	}

	private StationPageFactory(String key) {
		super(key);
	}
}
