package nl.gallafen.train.model;

/**
 * An option a switchable element can be set to in its mode, under the label it is shown with.
 */
public final class ModeOption {

	public static final ModeOption NONE = new ModeOption("");

	private final String label;

	public ModeOption(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}
}
