/*
 * A single SectionIcon serves every shape. createIcon sets only its kind, never its option, and
 * returns the same instance each time, so an icon taken from an earlier render changes when the
 * next shape is drawn.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.icon.SectionIcon;

/**
 * Shows a TurnoutShape's label with an icon of that kind; anything else gets empty text.
 */
public class TurnoutTypeRenderer extends LabelRenderer {

	private static final long serialVersionUID = -4399369942263416747L;

	private final SectionIcon icon = new SectionIcon(TurnoutShape.NONE);

    public Class getType() {
    	return TurnoutShape.class;
    }

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value instanceof TurnoutShape) {
			TurnoutShape kind = (TurnoutShape)value;
			label.setText(kind.getLabel());
			label.setIcon(createIcon(kind));
		} else {
			renderDefault("", label);
		}
	}

	/**
	 * Setting the kind is enough here because this renderer shows shapes, not the state of a
	 * turnout.
	 */
	protected Icon createIcon(TurnoutShape kind) {
		icon.setKind(kind);
		return icon;
	}

}
