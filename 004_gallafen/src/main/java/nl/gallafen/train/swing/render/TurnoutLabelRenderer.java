package nl.gallafen.train.swing.render;

import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.renderer.AbstractElementRenderer;

/**
 * Renders the accessory of a route item, a turnout, signal or relay, by its label in the layout.
 */
public class TurnoutLabelRenderer extends AbstractElementRenderer {

	private static final long serialVersionUID = 1L;

	public TurnoutLabelRenderer(TrainFormatter formatter) {
		super(formatter);
	}
}
