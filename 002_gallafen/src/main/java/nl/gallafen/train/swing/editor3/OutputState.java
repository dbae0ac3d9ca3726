/*
 * Immutable value that pairs an output message type with an optional feedback item and an active
 * flag. The with methods return copies that change one or both of the last two, and they hand back
 * the same instance when nothing differs.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.RailItem;

/**
 * Output together with its optional feedback item and active flag.
 */
final class OutputState
{
	private final MessageType output;
	private final RailItem    feedback;
	private final boolean     active;
	
	public OutputState(final MessageType output, final RailItem feedback, final boolean autoActive)
	{
		this.output = output;
		this.feedback = feedback;
		this.active   = autoActive;
	}
	
	public MessageType getOutput() { return output; }
	
	public RailItem getFeedback() { return feedback; }
	
	public boolean isActive() { return active; }
	
	/**
	 * @return a copy with the given feedback item, or this instance if unchanged
	 */
	public OutputState withFeedback(final RailItem confirm)
	{
		// Feedback is compared by reference, so an equal but distinct item still produces a new
		// copy, and passing the current item returns this.
		OutputState result = this;
		
		if (feedback != confirm)
		{
			result = new OutputState(output, confirm, active);
		}
		
		return result;
	}
	
	public OutputState withActive(final boolean active)
	{
		OutputState result = this;
		
		// Example: withActive(true) on an active state returns the same object, while
		// withActive(false) returns a copy that keeps the output and the feedback.
		if (this.active != active)
		{
			result = new OutputState(output, feedback, active);
		}
		
		return result;
	}
	
	public OutputState withFeedbackAndActive(final RailItem confirm, final boolean active)
	{
		OutputState result = this;
		
		// A copy is made when either value differs, and if both match the caller gets this
		// instance back, so identity shows that nothing changed.
		if (feedback != confirm || this.active != active)
		{
			result = new OutputState(output, confirm, active);
		}
		
		return result;
	}
	
	@Override
	public String toString()
	{
		final StringBuilder concat = new StringBuilder();

		concat.append("Output ");
		// Output is dereferenced here, so toString needs a non-null output. A missing feedback
		// prints as a dash, giving text such as "Output X, feedback=-, active".
		concat.append(output.getLabel());
		concat.append(", feedback=");
		
		if (this.feedback != null)  concat.append(this.feedback.getName());
		else						concat.append("-");
		if (this.active)		    concat.append(", active");
		
		return concat.toString();
	}
}
