package nl.gallafen.train.swing.cell;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.train.model.ConnectionSides;

/**
 * Renders the connection sides of a table by their text; an empty cell for none.
 */
public final class SwitchSelector implements Renderer {

	private final JLabel label = new JLabel();

	@Override
	public Class getValueClass() {
		return ConnectionSides.class;
	}

	@Override
	public JComponent render(final Object value, final RenderContext context, final RenderStyle style) {
		label.setText(value == null ? "" : value.toString());
		return label;
	}
}
