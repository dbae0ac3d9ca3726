/*
 * Expanding, centred 40 pixel column without a filter, showing a turntable model's current step;
 * its name serves as the message key for the column name and, with ".short" added, for the title.
 */
package nl.gallafen.train.swing.column;

import nl.gallafen.train.model.ReadOnlyDescribed;
import nl.gallafen.train.model.TurntableModel;

public final class ValueColumn extends LabelColumn{
	
	public ValueColumn(String name, boolean active){
		super(name,active);
	}
	
	protected void showModel(TurntableModel trackItem){
		showText(Integer.toString(trackItem.getCurrentStep()));
	}

	@Override
	public boolean isExpanding(){
		return true;
	}
	
	@Override
	public int getColumnWidth(){
		return 40;
	}

	@Override
	protected void showItem(ReadOnlyDescribed item) {
		showModel ((TurntableModel) item);
	}
}
