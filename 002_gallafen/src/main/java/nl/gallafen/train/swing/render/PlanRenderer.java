/*
 * Binds BaseRenderer, with its SignalInfoFormatter, to TrainPorts values and supplies the
 * train-ports title, leaving the rendering itself to the base class.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

public final class PlanRenderer extends BaseRenderer
{
	public PlanRenderer( SignalInfoFormatter formatter )
	{
		super( formatter );
	}

	@Override
	public Class getValueClass()
	{
		return TrainPorts.class;
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.TRAIN_PORTS.getText();
	}
}
