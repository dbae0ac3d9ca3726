package nl.gallafen.train.swing.controls.elements;

public final class IntersectionSelector extends ElementSelectorBase {

	public static IntersectionSelector create(String key) {
		return new IntersectionSelector(key);
	}

	private IntersectionSelector(String key) {
		super(key);
	}
}
