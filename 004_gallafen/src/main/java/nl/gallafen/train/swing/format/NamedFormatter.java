/*
 * Describes a Locomotive2 through TextFormat with the inherited quantityFormatter, or returns
 * NONE_TEXT for null. Resolving any connection yields Scale.NONE, so with a negative direction
 * updateRoute always clears the scale.
 */
package nl.gallafen.train.swing.format;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.swing.renderer.TextFormat;

/**
 * Creates a text label for a Locomotive2.
 */
public class NamedFormatter extends BaseValueFormatter {

	@Override
	protected Scale resolve(Connection2 connection) {
		return Scale.NONE;
	}

	public String formatName(Locomotive2 locomotive) {
		return locomotive != null ? TextFormat.describeLocomotive(locomotive,
				quantityFormatter) : TextFormat.NONE_TEXT;
	}
}
