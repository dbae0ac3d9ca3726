package nl.gallafen.train.swing.render;

import nl.gallafen.swing.format.QuantityFormatter;
import nl.gallafen.swing.label2.FormattedRenderer;

/**
 * Shows numbers with the unit of a quantity, right aligned.
 */
public class QuantityRenderer extends FormattedRenderer {

	private static final long serialVersionUID = 1L;

	public QuantityRenderer(QuantityFormatter format) {
		super(format, Number.class);
	}
}
