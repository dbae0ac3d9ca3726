package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.renderer.LabelRenderer;
import nl.gallafen.swing.renderer.RenderList;
import nl.gallafen.swing.renderer.RenderStatus;
import nl.gallafen.train.model.TrainOptions;

/**
 * Label renderer for TrainOptions values: the name becomes the label text and the description,
 * when present, leads the tooltip.
 */
public final class NamedItemRenderer extends LabelRenderer
{
	@Override
	public Class getValueClass()
	{
		return TrainOptions.class;
	}

	@Override
	protected void render( Object value, JLabel renderer, RenderList list, RenderStatus status )
	{
		if( value instanceof TrainOptions )
		{
			TrainOptions named = (TrainOptions)value;
			String labelText = named.getName();
			String addText = named.getDescription();
			renderer.setText( labelText );
			// Tooltip: description followed by the name, or the name alone
			renderer.setToolTipText( addText != null ? addText + " " + labelText : labelText );
		}
		else
		{
			// Values of any other type render as an empty default label.
			renderDefault( "", renderer );
		}
	}
}
