package nl.gallafen.train.swing.cell;

import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.swing.crud.Panel;

/**
 * Renders the element references of a table by their text; an empty cell for none.
 */
public final class ElementRefRenderer implements Renderer {

	private final JLabel label = new JLabel();

	/**
	 * The panel the rendered elements are edited in.
	 */
	private final Panel panel;

	public ElementRefRenderer(final Panel panel) {
		this.panel = panel;
	}

	public Panel getPanel() {
		return panel;
	}

	@Override
	public Class getValueClass() {
		return ElementRef.class;
	}

	@Override
	public JComponent render(final Object value, final RenderContext context, final RenderStyle style) {
		label.setText(value == null ? "" : value.toString());
		return label;
	}
}
