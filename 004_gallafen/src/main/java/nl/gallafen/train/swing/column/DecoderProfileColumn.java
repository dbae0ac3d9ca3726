/*
 * Centred 40 pixel column that shows a layout car's address as a number, with rows rejected by the
 * optional filter shown disabled.
 */
package nl.gallafen.train.swing.column;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.ReadOnlyDescribed;

/**
 * Shows the locomotive address.
 */
public final class DecoderProfileColumn extends FilteredColumn {
	public DecoderProfileColumn(boolean active, Filter filter){
		super("car.decoder.profile",SwingConstants.CENTER, active,filter);
	}		

	@Override
	public int getColumnWidth(){
		return 40;
	}
	
	protected void showLocomotive(LayoutCar loco){
		label.setText(Integer.toString(loco.getAddress()));
	}

	@Override
	protected void showItem(ReadOnlyDescribed item) {
		// Rows must hold LayoutCar items; any other type fails the cast.
		showLocomotive((LayoutCar)item);
	}
}
