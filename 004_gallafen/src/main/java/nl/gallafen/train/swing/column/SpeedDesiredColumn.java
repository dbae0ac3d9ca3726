/*
 * Right-aligned 75 pixel speed column for turntable models: the text is the formatted deceleration
 * value, and the tooltip is the "speed.real" message followed by the formatted acceleration value.
 * Rows the filter rejects are shown disabled.
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

public final class SpeedDesiredColumn extends LabelColumn implements SpeedMarker{
	private final String realPrefix;
	private final DecimalUnitFormatter formatter; 
	
	public SpeedDesiredColumn(DecimalUnitFormatter formatter, boolean active, Filter filter){
		super("speed.desired",SwingConstants.RIGHT, active, filter);
		this.formatter = formatter;
		// Built once, with a trailing space that separates it from the value.
		realPrefix = Messages.get("speed.real") + " ";
	}
	
	protected void showModel(TurntableModel trackItem){
		showText(formatter.formatFloat(trackItem.getDeceleration(),true), realPrefix + formatter.formatFloat(trackItem.getAcceleration(),true));
	}

	@Override
	public int getColumnWidth(){
		return 75;
	}
	
	@Override
	protected void showItem(ReadOnlyDescribed item) {
		showModel((TurntableModel) item);
	}
}
