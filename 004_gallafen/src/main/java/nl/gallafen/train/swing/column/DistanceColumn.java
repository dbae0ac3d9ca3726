/*
 * Right-aligned 80 pixel column showing the distance from a turntable model's occupancy in metres,
 * with a short title. Its reset sets the trigger sample's speed to zero.
 */
package nl.gallafen.train.swing.column;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.train.events.SpeedSample;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.model.TurntableModel;

public final class DistanceColumn extends FilteredColumn  {

	private static final String SHORT_NAME = Messages.get("distance.short");
	/**
	 * Grouping and two decimals: e.g. 1234.5 becomes "1,234.50" in an English locale, and " m" is
	 * appended.
	 */
	private static final NumberFormat FORMAT = new DecimalFormat("#,###,##0.00");
	
	public DistanceColumn(boolean active){
		super("distance",SwingConstants.RIGHT, active);
	}
	
	protected void showModel(TurntableModel item){
		double	distance = item.getOccupancy().getDistance();
		showText(FORMAT.format(distance) + " m");
	}


	@Override
	public String getTitle(){
		return SHORT_NAME;
	}	

	@Override
	public int getColumnWidth(){
		return 80;
	}

	@Override
	public final void reset(SpeedSample trigger){
		trigger.setSpeed(0.0);
	}

	@Override
	protected void showItem(ReadOnlyDescribed item) {
		showModel((TurntableModel)item);
	}
}
