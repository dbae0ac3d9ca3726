/*
 * Renders DeviceInfo values as a label showing the device name, or the type-and-address string
 * when the name is empty. Any other value goes to the default rendering.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.DeviceInfo;

/**
 * Label renderer for DeviceInfo values; the tooltip always shows the type and address.
 */
public final class DetailRenderer extends LabelRenderer
{
	@Override
	public Class getType()
	{
		return DeviceInfo.class;
	}

	@Override
	protected void renderValue( Object value, JLabel renderer, RenderContext list, StyleTarget status )
	{
		if( value instanceof DeviceInfo )
		{
			DeviceInfo entry = (DeviceInfo)value;
			String labelText = entry.getName();
			// Type X at address 3 gives "X (3)". The same string serves as the tooltip and as the
			// fallback text.
			String addText = entry.getType() + " (" + entry.getAddress() + ")";
			renderer.setText( labelText.isEmpty() ? addText : labelText );
			renderer.setToolTipText( addText );
		}
		else
		{
			renderDefault( value, renderer );
		}
	}
}
