package nl.gallafen.train.swing.editor5;

import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.FloatSliderField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.WaitingChance;

/**
 * Field for the time a train waits on a lane, in seconds; a time of 0 means it does not wait.
 */
public final class WaitTimeField {
	private final FloatSliderField	time = FloatSliderField.create("lane.wait.time", 0.0f, 600.0f, 1.0f, 
			WaitingChance.DEFAULT_TIME, 0.0f);

	public void addChangeListener(ChangeListener l) {
		time.addChangeListener(l);
	}

	/**
	 * Add the input to the current row of the builder; the caller adds the label.
	 * @param	builder		The builder.
	 * @param	span		The columns the input spans.
	 */
	public void addTo(LayoutBuilder builder, int span) {
		builder.addSpan(time.getInputComponent(), span);
	}

	public void setVisible(boolean visible) {
		time.setVisible(visible);
	}

	public void setEnabled(boolean enabled) {
		time.setEnabled(enabled);
	}

	public void clear() {
		time.clear();
	}

	/**
	 * @return	The wait the field shows.
	 */
	public WaitingChance getWaitTime() {
		return WaitingChance.of(time.getValue());
	}

	/**
	 * Show the shortest time of the given wait.
	 * @param	wait	The wait.
	 */
	public void setValue(WaitingChance wait) {
		time.setValue(wait.getMin());
	}
}
