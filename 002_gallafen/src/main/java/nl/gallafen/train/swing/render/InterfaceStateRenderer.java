package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.render.LabelRenderer;
import nl.gallafen.train.control.ControllerType;

/**
 * Renders a {@link ControllerType} object by its display name.
 */
public final class InterfaceStateRenderer extends LabelRenderer {

	public InterfaceStateRenderer(boolean large) {
		super(large);
	}

	@Override
	public Class getValueClass() {
		return ControllerType.class;
	}

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context,
			RenderStyle options) {
		label.setIcon(null);
		// Types show their display name; any other value its string form.
		if (value instanceof ControllerType) {
			setLabelText(label, ((ControllerType) value).getDisplayName());
		} else {
			setLabelText(label, value);
		}
	}
}
