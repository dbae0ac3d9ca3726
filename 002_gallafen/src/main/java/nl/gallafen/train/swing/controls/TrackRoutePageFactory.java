package nl.gallafen.train.swing.controls;

/**
 * The table of track routes on the track route page.
 */
public final class TrackRoutePageFactory extends ItemTableView {

	public static TrackRoutePageFactory create(String key) {
		return new TrackRoutePageFactory(key);
	}

	private TrackRoutePageFactory(String key) {
		super(key);
	}
}
