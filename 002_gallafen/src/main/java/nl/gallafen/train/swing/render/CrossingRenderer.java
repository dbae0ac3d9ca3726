/*
 * Binds BaseRenderer, with its SignalInfoFormatter, to TurnoutControl values and supplies the
 * turnout-control title, leaving the rest of the rendering to the base class.
 */
package nl.gallafen.train.swing.render;

import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.swing.formatters.SignalInfoFormatter;

public final class CrossingRenderer extends BaseRenderer
{
	public CrossingRenderer( SignalInfoFormatter formatter )
	{
		super( formatter );
	}

	@Override
	public Class getValueClass()
	{
		return TurnoutControl.class;
	}

	@Override
	protected String getTitle()
	{
		return nl.gallafen.train.swing.controls.text.ItemTitles.TURNOUT_CONTROL.getText();
	}
}
