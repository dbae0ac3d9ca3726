/*
 * Right-aligned 80 pixel column showing the seconds of a turntable model's occupancy, formatted by
 * TimeFormat, with a short title. Its reset sets the trigger sample's timestamp rather than its
 * speed.
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.common.TimeFormat;
import nl.gallafen.train.events.SpeedSample;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.model.TurntableModel;

public final class TimeColumn extends FilteredColumn{
	private static final String SHORT_NAME = Messages.get("time.short");
	public TimeColumn(boolean active){
		super("time",SwingConstants.RIGHT, active);
	}
	
	protected void showModel(TurntableModel item){
		showText(TimeFormat.format(item.getOccupancy().getSeconds()));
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
		trigger.setTimestamp(1000L);
	}

	@Override
	protected void showItem(ReadOnlyDescribed item){
		showModel((TurntableModel)item);
	}
}
