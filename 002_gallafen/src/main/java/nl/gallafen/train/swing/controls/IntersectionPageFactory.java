package nl.gallafen.train.swing.controls;

/**
 * The table of intersections on the intersection page.
 */
public final class IntersectionPageFactory extends ItemTableView {

	public static IntersectionPageFactory create(String key) {
		return new IntersectionPageFactory(key);
	}

	private IntersectionPageFactory(String key) {
		super(key);
	}
}
