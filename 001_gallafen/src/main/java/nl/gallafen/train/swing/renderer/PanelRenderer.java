package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.settings.Panel;

/**
 * Renders the address column of the accessory table in the grouping the user chose for accessory
 * addresses. The cell value is the accessory itself; the address of its first output is written.
 */
public final class PanelRenderer extends SettingRenderer {

	/**
	 * @param setting the grouping of accessory addresses
	 */
	public PanelRenderer(final Panel setting) {
		super(() -> setting.getGroup());
	}

	@Override
	public Class getValueClass() {
		return BitChain.class;
	}

	/**
	 * An accessory without addresses leaves the cell empty.
	 */
	@Override
	protected void renderToLabel(final Object value, final JLabel label, final RenderContext context,
			final RenderStyle style) {
		final BitChain chain = value instanceof TrackPart ? ((TrackPart) value).getBitChain() : null;
		super.renderToLabel(chain == null ? null : Integer.valueOf(chain.getAddress()), label, context, style);
	}
}
