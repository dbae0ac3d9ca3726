/*
 * Shows the label of a locomotive's control mode, as text and tooltip alike, in a 105 pixel
 * column; rows without a locomotive show "-".
 */
package nl.gallafen.train.swing.column;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.Locomotive2;

public final class LocomotiveControlColumn extends TrainColumn{

	public LocomotiveControlColumn(boolean active){
		super(Messages.get("locomotive.control"),active);
	}

	@Override
	protected void showLocomotive(Locomotive2 loco)
	{
		showText(loco.getControlMode().getLabel());
	}

	@Override
	public int getColumnWidth()
	{
		return 105;
	}
	
}
