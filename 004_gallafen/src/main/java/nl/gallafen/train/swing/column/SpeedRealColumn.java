/*
 * Right-aligned 75 pixel speed column for turntable models: the text is the formatted acceleration
 * value, and the tooltip is the "speed.step" message followed by the target step. Rows the filter
 * rejects are shown disabled.
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.common.Messages;
import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.model.TurntableModel;
import nl.gallafen.train.swing.format.DecimalUnitFormatter;

public final class SpeedRealColumn extends LabelColumn implements SpeedMarker{
	private final String stepPrefix;
	private final DecimalUnitFormatter formatter;
	
	public SpeedRealColumn(DecimalUnitFormatter formatter, boolean active, Filter filter){
		super("speed.real",SwingConstants.RIGHT,active,filter);
		this.formatter = formatter;
		stepPrefix = Messages.get("speed.step") + " ";
	}

	protected void showModel(TurntableModel trackItem){
		showText(formatter.formatFloat(trackItem.getAcceleration(),true), stepPrefix + trackItem.getTargetStep());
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
