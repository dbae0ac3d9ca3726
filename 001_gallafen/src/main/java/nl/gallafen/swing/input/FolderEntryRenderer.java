/*
 * Draws FolderEntry items in a list by their name, with the full path as a tooltip. Any other
 * value falls back to the base renderer's plain-text drawing.
 */
package nl.gallafen.swing.input;

import javax.swing.JLabel;
import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;


public class FolderEntryRenderer extends AbstractRenderer {
	@Override
	public Class getValueClass() {
		return FolderEntry.class;
	}

	@Override
	protected void renderToLabel(
			Object value, JLabel renderer, RenderContext context, RenderStyle state) {

		if (value instanceof FolderEntry) {
			FolderEntry entry = (FolderEntry) value;
			renderer.setText(entry.getName());
			renderer.setToolTipText(entry.getPath());
		} else {
			setPlainText(value, renderer);
		}
	}
}
