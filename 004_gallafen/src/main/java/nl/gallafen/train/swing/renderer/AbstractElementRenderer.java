/*
 * Renders Signal items as text by passing each one to the TrainFormatter given at construction.
 * ItemRenderer reaches this through getItemText, which casts the item to Signal and delegates to
 * getText.
 */
package nl.gallafen.train.swing.renderer;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.swing.format.TrainFormatter;

public class AbstractElementRenderer extends ItemRenderer {

	private static final long serialVersionUID = 787479319597241036L;

	protected final TrainFormatter context;

	public AbstractElementRenderer(TrainFormatter formatter) {
		context = formatter;
	}

	public Class getType() {
		return Signal.class;
	}

	protected final String getText(Signal signal) {
		return context.formatTrain(signal);
	}

	@Override
	protected String getItemText(Configurable2 item) {
		// The cast throws ClassCastException for an item that is not a Signal.
		return getText((Signal)item);
	}
}
