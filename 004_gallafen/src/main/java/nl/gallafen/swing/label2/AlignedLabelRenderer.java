package nl.gallafen.swing.label2;

import javax.swing.JLabel;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render the cells content as a {@code JLabel} with a fixed horizontal alignment.</p>
 *
 * <p>The text is the {@code toString()} of the cells content.</p>
 *
 * @see javax.swing.JLabel
 */
public class AlignedLabelRenderer extends LabelRenderer {

	private static final long serialVersionUID = 1070029154777013458L;

	private final Class type;
	private final int alignment;

	/**
	 * The alignment is applied on every render, so it overrides any alignment set on the shared
	 * label.
	 */
	public AlignedLabelRenderer(Class type, int alignment) {
		this.type = type;
		this.alignment = alignment;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget target) {
		// Set on each call because the label is shared and could have been changed elsewhere.
		label.setHorizontalAlignment(alignment);
		renderDefault(value, label);
	}

	@Override
	public Class getType() {
		return type;
	}

}
