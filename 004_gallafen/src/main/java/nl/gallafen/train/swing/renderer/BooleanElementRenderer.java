/*
 * Renders a StationType by setting a shared CategoryIcon to that category. It then lets
 * TextRenderer.updateLabel handle the text, and the showText flag goes straight to TextRenderer.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.label2.TextRenderer;
import nl.gallafen.train.model.StationType;
import nl.gallafen.train.swing.icon.CategoryIcon;

public class BooleanElementRenderer extends TextRenderer {

	private static final long serialVersionUID = 5611601708736362245L;
	
	private final CategoryIcon icon = new CategoryIcon();

	public BooleanElementRenderer(boolean showText) {
		super(showText);
	}

	public Class getType() {
		return StationType.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value instanceof StationType) {
			StationType station = (StationType)value;
			icon.setCategory(station);
			label.setIcon(icon);
		} else {
			// Clearing the icon stops an earlier StationType's icon from staying on the reused
			// label.
			label.setIcon(null);
		}
		// Runs in both branches, so text handling always stays with the superclass.
		updateLabel(label, value);
	}

}
