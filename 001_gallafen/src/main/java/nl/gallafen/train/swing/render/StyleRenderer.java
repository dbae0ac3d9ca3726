package nl.gallafen.train.swing.render;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.item.Look;
import nl.gallafen.train.model.ItemActionValue;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.swing.icon.IconFactory;

/**
 * Shows the items and changes of a table in the look of the switchboard: a state an action sets
 * with the icon of its element, a missing value as a dash in the look's muted color.
 */
public class StyleRenderer extends LabelRenderer {

	private static final long serialVersionUID = 1L;

	private final Color mutedColor;
	private final IconFactory icons;

	public StyleRenderer(Look theme, IconFactory icons) {
		this.mutedColor = new Color(theme.getPalette().getMuted().getRgb());
		this.icons = icons;
	}

	@Override
	public Class getType() {
		return Object.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value instanceof ItemActionValue) {
			renderAction((ItemActionValue) value, label);
		} else if (value == null) {
			renderMissing(label);
		} else {
			renderDefault(value, label);
			label.setForeground(null);
		}
	}

	/**
	 * Shows the value an action sets its item to; a state of a track element gets the icon of that
	 * element in that state.
	 */
	private void renderAction(ItemActionValue action, JLabel label) {
		final Object value = action.getValue();
		if (value == null) {
			renderMissing(label);
			return;
		}
		renderDefault(value, label);
		label.setForeground(null);
		final Object item = action.getItem();
		if (value instanceof State && item instanceof TrackElement && ((State) value).getElementType() != null) {
			label.setIcon(icons.createIcon((TrackElement) item, (State) value));
		}
	}

	private void renderMissing(JLabel label) {
		renderDefault("-", label);
		label.setForeground(mutedColor);
	}
}
