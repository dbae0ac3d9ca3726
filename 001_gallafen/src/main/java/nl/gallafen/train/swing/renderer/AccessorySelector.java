package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.TrackOption;

/**
 * Shows the options of an accessory by the name of their state. The kind of element the options
 * belong to is set through setMode.
 */
public final class AccessorySelector extends LabelRenderer {

	private static final long serialVersionUID = 1L;

	private ElementType mode = ElementType.UNKNOWN;

	/**
	 * @return a selector for the options of the given kind of element
	 */
	public static AccessorySelector create(ElementType mode) {
		final AccessorySelector selector = new AccessorySelector();
		selector.setMode(mode);
		return selector;
	}

	@Override
	public Class getType() {
		return TrackOption.class;
	}

	public ElementType getMode() {
		return mode;
	}

	public void setMode(ElementType value) {
		mode = (value == null) ? ElementType.UNKNOWN : value;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context, StyleTarget target) {
		if (value instanceof TrackOption) {
			label.setText(((TrackOption) value).getName());
		} else {
			renderDefault("", label);
		}
	}
}
