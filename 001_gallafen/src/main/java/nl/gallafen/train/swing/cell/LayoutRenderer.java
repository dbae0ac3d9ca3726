package nl.gallafen.train.swing.cell;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.State;

/**
 * Renders the states of an accessory of a layout by their labels.
 */
public final class LayoutRenderer implements Renderer {

	private final JLabel label = new JLabel();

	private Layout layout;

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(final Layout layout) {
		this.layout = layout;
	}

	@Override
	public Class getValueClass() {
		return State.class;
	}

	@Override
	public JComponent render(final Object value, final RenderContext context, final RenderStyle style) {
		label.setText(value instanceof State ? ((State) value).getLabel() : (value == null ? "" : value.toString()));
		return label;
	}
}
