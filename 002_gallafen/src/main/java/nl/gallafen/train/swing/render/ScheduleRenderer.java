/*
 * Renders TrainWeight values with their label as text and a tooltip of weight factor and size
 * factor. Other values fall back to the default rendering.
 */
package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.label2.LabelRenderer;
import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.label2.StyleTarget;
import nl.gallafen.train.model.TrainWeight;

public final class ScheduleRenderer extends LabelRenderer
{
	@Override
	public Class getType()
	{
		return TrainWeight.class;
	}

	@Override
	protected void renderValue( Object value, JLabel renderer, RenderContext list, StyleTarget status )
	{
		if( value instanceof TrainWeight )
		{
			TrainWeight timeTable = (TrainWeight)value;
			// Factors 2 and 3 give the tooltip "2 / 3".
			String toolTip = timeTable.getWeightFactor() + " / " + timeTable.getSizeFactor();
			renderer.setText( timeTable.getLabel() );
			renderer.setToolTipText( toolTip );
		}
		else
		{
			renderDefault( value, renderer );
		}
	}
}
