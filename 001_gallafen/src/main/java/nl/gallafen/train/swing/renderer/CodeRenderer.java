package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.problem.ProblemCheck;

/**
 * Shows the check that reported a problem by its name, as text and tooltip.
 */
public class CodeRenderer extends TextRenderer {

	private static final long serialVersionUID = 1L;

	/**
	 * The size of the icons in a problem table.
	 */
	public static final IconSize ICONS = IconSize.NORMAL;

	public CodeRenderer() {
		super(true);
	}

	public Class getType() {
		return ProblemCheck.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		updateLabel(label, value);
	}
}
