/*
 * Builds one line of text for an InterfaceKey from its interface name, its port name and its port
 * list, and uses that line as both the label text and the tooltip.
 */
package nl.gallafen.swing.labels;

import javax.swing.JLabel;

import nl.gallafen.communication.iface.InterfaceKey;
import nl.gallafen.util.ImmutableList;

/**
 * Renders the interface name, the port name and the first of the ports
 */

public final class RouteRenderer extends AbstractRenderer {

	@Override
	public Class getValueClass() {
		return InterfaceKey.class;
	}
	
	@Override
	protected void renderToLabel(Object item, JLabel label, RenderContext context, RenderStyle typography) {

		if (item instanceof InterfaceKey) {
				
			InterfaceKey iface = (InterfaceKey)item;
			
			String textString = null;
			
			String interfaceName = iface.getInterfaceName();
			String portName = iface.getPortName();
			ImmutableList ports = iface.getPorts();
			int portSize = ports.size();

			// With no port name and no ports, the interface name is shown alone. portName must not
			// be null here.
			if (portName.isEmpty() && portSize == 0) {
			
					textString = interfaceName;
	
			} else {
				
				StringBuilder s = new StringBuilder();

				s.append(interfaceName);

				if (!portName.isEmpty()) {
					s.append(" / ");
					s.append(portName);
				}

				// Only the first port is shown, followed by " ..." when there are more. For
				// example, interface A, port name B and ports p1, p2 give "A / B : p1 ...".
				if (portSize > 0) {
					
					s.append(" : ");
					s.append((String)ports.getFirst());
					
					if (portSize > 1)
						s.append(" ...");
					
				}
				
				textString = s.toString();
				
			}

			label.setText(textString);
			label.setToolTipText(textString);

		} else {

			// in case item is null or of another type
			
			setPlainText(item, label);

		}

	}

}
