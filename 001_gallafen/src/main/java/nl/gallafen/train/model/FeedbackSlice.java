package nl.gallafen.train.model;

import java.util.Collection;

import nl.gallafen.util.ImmutableList;

/**
 * The feedback settings of the outputs of an accessory, one per output in output order. Immutable.
 */
public final class FeedbackSlice {

	public static final FeedbackSlice EMPTY = new FeedbackSlice(ImmutableList.empty());

	/**
	 * @param settings the feedback settings, in output order
	 */
	public static FeedbackSlice of(Collection settings) {
		return settings == null || settings.isEmpty()
				? EMPTY
				: new FeedbackSlice(ImmutableList.copyOfCollection(settings));
	}

	private final ImmutableList settings;

	private FeedbackSlice(ImmutableList settings) {
		this.settings = settings;
	}

	public int size() {
		return settings.size();
	}

	/**
	 * @return the setting of the output with the given index
	 */
	public FeedbackSetting get(int index) {
		return (FeedbackSetting) settings.get(index);
	}

	public ImmutableList getSettings() {
		return settings;
	}
}
