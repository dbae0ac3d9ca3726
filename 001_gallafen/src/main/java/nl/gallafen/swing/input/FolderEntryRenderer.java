package nl.gallafen.swing.input;

import javax.swing.JLabel;

import nl.gallafen.swing.render.AbstractRenderer;
import nl.gallafen.swing.render.RenderContext;
import nl.gallafen.swing.render.RenderState;

/**
 * Shows a folder entry by name, with its full path as tooltip. Other values get the default
 * rendering.
 */
public class FolderEntryRenderer extends AbstractRenderer {
	@Override
	public Class getValueClass() {
		return FolderEntry.class;
	}

	@Override
	protected void render(
			Object value, JLabel renderer, RenderContext context, RenderState state) {

		if (value instanceof FolderEntry) {
			FolderEntry entry = (FolderEntry) value;
			renderer.setText(entry.getName());
			renderer.setToolTipText(entry.getPath());
		} else {
			renderDefault(value, renderer);
		}
	}
}
