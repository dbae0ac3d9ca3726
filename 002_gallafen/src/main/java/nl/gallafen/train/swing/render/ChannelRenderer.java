package nl.gallafen.train.swing.render;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ToggleIcon;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.Channel;

/**
 * Shows {@link Channel}s with their icon.
 */
public final class ChannelRenderer extends LabelRenderer {

	/**
	 * The icon showing the channel, in the chosen size.
	 */
	private final ToggleIcon iconRenderer;

	/**
	 * Creates a new {@link ChannelRenderer} with the normal icon size.
	 */
	public ChannelRenderer() {
		this(IconSize.NORMAL);
	}

	/**
	 * Creates a new {@link ChannelRenderer}.
	 */
	public ChannelRenderer(IconSize size) {
		// The size is fixed at construction; callers needing another size create another renderer.
		iconRenderer = new ToggleIcon(size);
	}

	@Override
	public Class getType() {
		return Channel.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext context,
			StyleTarget options) {
		if (value instanceof Channel) {
			Channel channel = (Channel) value;
			iconRenderer.setValue(channel);
			label.setText(channel.getLabel());
			label.setIcon(iconRenderer);
			// Channels align left next to their icon; other values are centred, so alignment is
			// set in both branches because the label is reused.
			label.setHorizontalAlignment(SwingConstants.LEFT);
		} else {
			renderDefault(value, label);
			label.setHorizontalAlignment(SwingConstants.CENTER);
		}
	}
}
