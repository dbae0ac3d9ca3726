/*
 * Renders LocomotiveType values with a LocomotiveIcon. The constructor flag decides whether the
 * value's label becomes the visible text or only the tooltip.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.swing.icon.LocomotiveIcon;

public final class MarkerRenderer extends LabelRenderer
{
	/**
	 * A single icon instance, reconfigured with each LocomotiveType before it is put on the label.
	 */
	private final LocomotiveIcon icon = new LocomotiveIcon( IconSize.NORMAL );
	private final boolean useText;

	public MarkerRenderer( boolean useText )
	{
		super( useText ? 2 : 0 );
		this.useText = useText;
	}

	@Override
	protected void renderValue( Object value, JLabel renderer, RenderContext list, StyleTarget status )
	{
		if( value instanceof LocomotiveType )
		{
			LocomotiveType device = (LocomotiveType)value;
			String key = device.getLabel();
			icon.setValue( device );
			if( useText ) renderer.setText( key );
			else renderer.setToolTipText( key );
			renderer.setIcon( icon );
		}
		else
		{
			// Values that are not LocomotiveType use the inherited default rendering and leave the
			// icon untouched.
			renderDefault( value, renderer );
		}
	}

	@Override
	public Class getType()
	{
		return LocomotiveType.class;
	}
}
