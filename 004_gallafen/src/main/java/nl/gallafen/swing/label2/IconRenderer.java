package nl.gallafen.swing.label2;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.SwitchableIcon;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render cell content of the icon's type as a {@code JLabel} with a
 * {@code SwitchableIcon} and the {@code toString()} of the content.</p>
 *
 * <p>Other content is shown as an empty label.</p>
 *
 * @see javax.swing.JLabel
 */
public class IconRenderer extends LabelRenderer {

	private static final long serialVersionUID = -4399369942263416747L;

	private final SwitchableIcon icon;

	public IconRenderer(SwitchableIcon icon) {
		this.icon = icon;
	}

	@Override
	public Class getType() {
		return icon.getType();
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		Class type = getType();
		// Matches any subclass of the icon's type. The icon state is updated before the label, so
		// the shared icon shows this value.
		if (value != null && type.isAssignableFrom(value.getClass())) {
			icon.setValue(value);
			label.setText(value.toString());
			label.setIcon(icon);
		} else {
			// Passing "" makes unmatched values render blank, with the icon and tooltip cleared.
			renderDefault("", label);
		}
	}

}
