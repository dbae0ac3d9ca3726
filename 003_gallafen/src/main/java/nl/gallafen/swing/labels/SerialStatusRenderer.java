/*
 * Renders a PortInfo as its label, with the description or name as tooltip and a mode icon for its
 * port type. The foreground turns dark red when the port has an alias.
 */
package nl.gallafen.swing.labels;

import java.awt.Color;

import javax.swing.JLabel;

import nl.gallafen.communication.serial.PortInfo;
import nl.gallafen.communication.serial.PortType;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.train.swing.icons.ModeIcon;

public final class SerialStatusRenderer extends AbstractRenderer {

	private static final Color ERROR_COLOR = new Color(192, 0, 0);

	/**
	 * One icon instance is shared by every rendered item. Its value is overwritten on each call,
	 * and it is set on the label in both branches.
	 */
	private final ModeIcon statusIcon;

	public SerialStatusRenderer() {
		statusIcon = new ModeIcon(IconSize.NORMAL);
	}

	@Override
	public Class getValueClass() {
		return PortInfo.class;
	}
	
	@Override
	protected void renderToLabel(Object item, JLabel label, RenderContext context, RenderStyle typography) {

		if (item instanceof PortInfo) {
			
			PortInfo port = (PortInfo)item;

			// A remote port shows the network type, whatever its own port type is.
			statusIcon.setValue(port.isRemote() ? PortType.NETWORK : port.getPortType());
			
			label.setText(port.getLabel());
			label.setToolTipText(port.getDescriptionOrName());
			typography.setForegroundColor(port.hasAlias() ? ERROR_COLOR : null);
			
		} else {

			// in case item is null or of another type
			
			statusIcon.setValue(null);			
			setPlainText(item, label);
			typography.setForegroundColor((Color)null);
			
		}

		label.setIcon(statusIcon);
		

	}

}
