package nl.gallafen.train.swing.input.choosers;

/**
 * Chooser for a signal of a block, with its caption; the signals are shown with the given setting, or
 * with none.
 */
public final class SignalChooser extends BlockPartChooser {

	public static SignalChooser create(String key, Object display) {
		return new SignalChooser(key, display);
	}

	private SignalChooser(String key, Object display) {
		super(key, display);
	}
}
