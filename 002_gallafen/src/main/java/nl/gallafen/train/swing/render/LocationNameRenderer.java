package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.Location;

/**
 * Renders a {@link Location} as its name; any other value, or no value, shows the default text
 * of the subclass.
 */
public abstract class LocationNameRenderer extends AbstractRenderer {

	/**
	 * @return the text shown when the value is not a location
	 */
	protected abstract String getDefaultText();

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
		if (value instanceof Location) {
			String name = ((Location) value).getName();
			label.setText(name);
			label.setToolTipText(name);
		} else {
			setPlainText(getDefaultText(), label);
		}
	}
}
