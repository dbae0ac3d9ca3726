/*
 * Renders TrainOptions values with the name as text and a tooltip that combines description and
 * name. Any other value is rendered as an empty string.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.TrainOptions;

public final class NamedItemRenderer extends LabelRenderer
{
	@Override
	public Class getType()
	{
		return TrainOptions.class;
	}

	@Override
	protected void renderValue( Object value, JLabel renderer, RenderContext list, StyleTarget status )
	{
		if( value instanceof TrainOptions )
		{
			TrainOptions named = (TrainOptions)value;
			String labelText = named.getName();
			// Description D with name N yields the tooltip "D N". A null description yields just
			// "N".
			String addText = named.getDescription();
			renderer.setText( labelText );
			// Tooltip: description followed by the name, or the name alone
			renderer.setToolTipText( addText != null ? addText + " " + labelText : labelText );
		}
		else
		{
			renderDefault( "", renderer );
		}
	}
}
