/*
 * Shows a SymbolKind as its label text, with an icon drawn from one shared TrackIcon. Any other
 * value, including null, is rendered with empty default text.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.swing.icon.TrackIcon;

public final class AspectRenderer extends LabelRenderer {

	private static final long serialVersionUID = -4399369942263416747L;
	
	/**
	 * One icon instance is reused for every call, so an Icon returned earlier changes when the
	 * next kind is rendered.
	 */
	private final TrackIcon icon = new TrackIcon();

    public Class getType() {
    	return SymbolKind.class;
    }

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget layoutContext) {
		if (value instanceof SymbolKind) {
			SymbolKind aspect = (SymbolKind)value;
			label.setText(aspect.getLabel());
			label.setIcon(createIcon(aspect));
		} else {
			renderDefault("", label);
		}
	}
	
	protected Icon createIcon(SymbolKind kind) {
		icon.setTrackType(kind);
		// Only the kind is known here, not an element's live state, so the icon shows the kind in
		// its default state.
		icon.setOption(kind.getDefaultState());
		return icon;
	}
	
}
