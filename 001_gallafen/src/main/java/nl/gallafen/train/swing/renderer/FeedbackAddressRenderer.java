package nl.gallafen.train.swing.renderer;

import javax.swing.JLabel;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.train.model.AddressedItem;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.InterfaceAddress;
import nl.gallafen.train.swing.settings.FeedbackSetting;

/**
 * Renders the address column of the feedback table in the grouping the user chose for feedback
 * addresses. The cell value is the feedback itself; its address is written.
 */
public final class FeedbackAddressRenderer extends SettingRenderer {

	/**
	 * @param setting the grouping of feedback addresses
	 */
	public FeedbackAddressRenderer(final FeedbackSetting setting) {
		super(() -> setting.getGroup());
	}

	@Override
	public Class getValueClass() {
		return InterfaceAddress.class;
	}

	/**
	 * A feedback without an address leaves the cell empty.
	 */
	@Override
	protected void renderToLabel(final Object value, final JLabel label, final RenderContext context,
			final RenderStyle style) {
		final DeviceAddress address = value instanceof AddressedItem ? ((AddressedItem) value).getAddress() : null;
		super.renderToLabel(address == null ? null : Integer.valueOf((int) address.getValue()), label, context, style);
	}
}
