package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.OutputValue;
import nl.gallafen.train.model.Sensor;

/**
 * A feedback row.
 */
final class FeedbackRow {

	private final OutputValue output;
	private final Sensor feedback;
	private final boolean active;

	/**
	 * Constructor.
	 * 
	 * @param output the output
	 * @param sensor the sensor
	 * @param active the active state
	 */
	public FeedbackRow(final OutputValue output, final Sensor sensor, final boolean active) {
		this.output = output;
		this.feedback = sensor;
		this.active = active;
	}

	/**
	 * @return the output
	 */
	public OutputValue getOutput() {
		return output;
	}

	/**
	 * @return the sensor
	 */
	public Sensor getFeedback() {
		return feedback;
	}

	/**
	 * @return the activity
	 */
	public boolean isActive() {
		return active;
	}

	/**
	 * Replaces the feedback
	 * 
	 * @param f the feedback
	 * @return this if feedback didn't change, or a new row
	 */
	public FeedbackRow withFeedback(final Sensor f) {
		// Sensors are compared by identity, not by equals.
		return feedback == f ? this
				: new FeedbackRow(output, f, active);
	}

	/**
	 * Replaces the active state.
	 * 
	 * @param a the active state
	 * @return this if active state didn't change, or a new row  
	 */
	public FeedbackRow withActive(final boolean a) {
		return active == a ? this
				: new FeedbackRow(output, feedback, a);
	}
	/**
	 * Replaces both feedback and active state.
	 * 
	 * @param f the feedback
	 * @param a the active state
	 * @return this if neither changed, or a new row  
	 */
	public FeedbackRow withFeedbackAndActive(final Sensor f, final boolean a) {
		return (feedback == f && active == a) ? this
				: new FeedbackRow(output, f, a);
	}

	/**
	 * @return a string representation
	 */
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("Output ");
		// Prints the output value as the output label.
		s.append(output.getValue());
		s.append(", feedback=");
		if (feedback != null) {
			s.append(feedback.getName2());
		} else {
			s.append("-");
		}
		if (active) {
			s.append(", active");
		}
		return s.toString();
	}
}
