package nl.gallafen.train.swing.render;

import javax.swing.JLabel;

import nl.gallafen.swing.renderer.LabelRenderer;
import nl.gallafen.swing.renderer.RenderList;
import nl.gallafen.swing.renderer.RenderStatus;
import nl.gallafen.train.model.TrainWeight;

/**
 * Label renderer for TrainWeight values: the label shows getLabel and the tooltip shows the two
 * factors.
 */
public final class ScheduleRenderer extends LabelRenderer
{
	@Override
	public Class getValueClass()
	{
		return TrainWeight.class;
	}

	@Override
	protected void render( Object value, JLabel renderer, RenderList list, RenderStatus status )
	{
		if( value instanceof TrainWeight )
		{
			TrainWeight timeTable = (TrainWeight)value;
			// Tooltip reads weight factor, then size factor, separated by " / ".
			String toolTip = timeTable.getWeightFactor() + " / " + timeTable.getSizeFactor();
			renderer.setText( timeTable.getLabel() );
			renderer.setToolTipText( toolTip );
		}
		else
		{
			// Other values fall back to the default rendering of the value itself.
			renderDefault( value, renderer );
		}
	}
}
