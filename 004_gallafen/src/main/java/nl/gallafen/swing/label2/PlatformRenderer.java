package nl.gallafen.swing.label2;

import javax.swing.JLabel;

import nl.gallafen.common.Platform;
import nl.gallafen.swing.labels.RenderContext;

/**
 * <p>Render the cells {@code Platform} content as a {@code JLabel}.</p>
 *
 * <p>The default implementation sets the {@code text} to the name of the {@code Platform} and
 * the {@code toolTipText} to the operating system name, version and architecture.</p>
 *
 */
public final class PlatformRenderer extends LabelRenderer {

	private static final long serialVersionUID = -3315538279340884021L;

	@Override
	public Class getType() {
		return Platform.class;
	}

	@Override
	protected void renderValue(Object value, JLabel label, RenderContext ctx, StyleTarget style) {
		if (value instanceof Platform) {
			Platform plat = (Platform)value;
			// The display name is the text. The tooltip joins OS name, version and architecture
			// with ", ".
			label.setText(plat.getDisplayName());
			label.setToolTipText(plat.getOsName() + ", " + plat.getVersionString() + ", " + plat.getArch());
		} else {
			renderDefault(value, label);
		}
	}

}
