/*
 * Builds a one-line label for a Configurable2 by letting TextFormat append it to a fresh
 * StringBuilder, or returns NONE_TEXT when the component is null.
 */
package nl.gallafen.train.swing.format;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.swing.renderer.TextFormat;

public class TextFormatter {

	public String formatLabel(Configurable2 component) {
		String s;
		if (component == null)
			s = TextFormat.NONE_TEXT;
		else {
			StringBuilder buffer = new StringBuilder();
			TextFormat.appendItem(buffer, component);
			s = buffer.toString();
		}
		return s;
	}
}
