package nl.gallafen.swing.label2;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.JLabel;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render the cells content with a single shared {@code JLabel}.</p>
 *
 * <p>The default rendering uses the {@code toString()} method of the cells content
 * and passes that on to the label. The label is left aligned unless an alignment
 * is given during creation of the renderer.</p>
 *
 * @see javax.swing.JLabel
 */
public abstract class LabelRenderer implements CellRenderer {

	private static final long serialVersionUID = 6377837022795807660L;

	/**
	 * Cell backgrounds for disabled values and for highlighted values, unselected and selected.
	 */
	protected static final Color disabledColor = Color.LIGHT_GRAY;
	protected static final Color highlightColor = new Color(160, 192, 240);
	protected static final Color selectedHighlightColor = new Color(128, 160, 224);

	/**
	 * One label serves every cell. Each call overwrites its state, so callers must use the
	 * returned component before the next call.
	 */
	private final JLabel label;

	public LabelRenderer() {
		this(JLabel.LEFT);
	}

	public LabelRenderer(int alignment) {
		label = new RendererLabel(alignment);
	}

	/**
	 * A compact renderer centres its label, as the cells that show an icon alone do; otherwise
	 * the label is left aligned.
	 */
	public LabelRenderer(boolean compact) {
		this(compact ? JLabel.CENTER : JLabel.LEFT);
	}

	@Override
	public final JComponent createComponent(Object value, RenderContext ctx, StyleTarget target) {
		// Returns the same shared label every time, not a new component.
		renderValue(value, label, ctx, target);
		return label;
	}

	protected abstract void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target);

	protected final void renderDefault(Object value, JLabel label) {
		// A null value renders as empty text. The tooltip and icon are cleared because the label
		// is reused between cells.
		String text = (value == null ? "" : value.toString());
		label.setText(text);
		label.setToolTipText(null);
		label.setIcon(null);
	}

	protected final JLabel getLabel() {
		return label;
	}

}
