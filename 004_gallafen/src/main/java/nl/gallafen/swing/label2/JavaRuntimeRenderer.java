package nl.gallafen.swing.label2;

import javax.swing.JLabel;

import nl.gallafen.common.JavaRuntime;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render the cells {@code JavaRuntime} content as a {@code JLabel}, with a short
 * description as text and its {@code toString()} as tooltip.</p>
 *
 * @see javax.swing.JLabel
 */
public final class JavaRuntimeRenderer extends LabelRenderer {

	private static final long serialVersionUID = -3315538279340884021L;

	@Override
	public Class getType() {
		return JavaRuntime.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		if (value instanceof JavaRuntime) {
			JavaRuntime runtime = (JavaRuntime)value;
			// The short description is the text, and the full toString is the tooltip.
			label.setText(runtime.describeShort());
			label.setToolTipText(runtime.toString());
		} else {
			renderDefault(value, label);
		}
	}

}
