package nl.gallafen.train.model.feedback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.gallafen.train.model.Feedback;

/**
 * Immutable list of feedbacks along one side of a block, each with its position.
 */
public final class FeedbackSettings {
	public static final FeedbackSettings EMPTY = new FeedbackSettings(Collections.<Entry>emptyList());

	/**
	 * One feedback and its position.
	 */
	public static final class Entry {
		private final Feedback feedback;
		private final float position;

		public Entry(Feedback feedback, float position) {
			this.feedback = feedback;
			this.position = position;
		}

		public Feedback getFeedback() {
			return feedback;
		}

		public float getPosition() {
			return position;
		}
	}

	private final List<Entry> entries;

	public FeedbackSettings(List<Entry> entries) {
		this.entries = Collections.unmodifiableList(new ArrayList<>(entries));
	}

	public List<Entry> getEntries() {
		return entries;
	}

	public int size() {
		return entries.size();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}
}
