/*
 * Centred 40 pixel speed column with a title from the "speed.step.short" message; rows the filter
 * rejects are shown disabled.
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.model.TurntableModel;

/**
 * Shows the target step of a turntable model.
 */
public class SpeedStepColumn extends LabelColumn implements SpeedMarker{
	public SpeedStepColumn(boolean active,Filter filter){
		super("speed.step",SwingConstants.CENTER,active,filter);
	}

	@Override
	public int getColumnWidth(){
		return 40;
	}
	
	protected void showModel(TurntableModel trackItem){
		int speedstep = trackItem.getTargetStep();
		// Only the text is set, and the tooltip is left as it is.
		label.setText(Integer.toString(speedstep));
	}

	@Override
	protected void showItem(ReadOnlyDescribed item) {
		showModel((TurntableModel) item);
	}
}
