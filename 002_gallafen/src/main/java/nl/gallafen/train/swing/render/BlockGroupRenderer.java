package nl.gallafen.train.swing.render;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.labels.AbstractRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.swing.settings.GroupSetting;

/**
 * Draws a step number as the track grouping of the settings writes it.
 */
public final class BlockGroupRenderer extends AbstractRenderer {

	private final GroupSetting setting;

	public BlockGroupRenderer(GroupSetting setting) {
		super(SwingConstants.RIGHT);
		this.setting = setting;
	}

	@Override
	public Class getValueClass() {
		return Integer.class;
	}

	@Override
	protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style) {
		// The grouping is read on every call, so a changed setting shows at the next repaint.
		setPlainText(value instanceof Integer ? setting.getGroup().format((Integer) value) : value, label);
	}
}
