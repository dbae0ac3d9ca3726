package nl.gallafen.train.control.intellibox;

/**
 * One feedback event the station reported: a module number and the contact bits of that module.
 */
final class FeedbackEvent {
	private final int module;
	private final int value;

	FeedbackEvent( final int module, final int value) {

		this.module = module;
		this.value = value;
	}

	public int getModule() {

		return module;
	}

	public int getValue() {

		return value;
	}
}
