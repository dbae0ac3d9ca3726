package nl.gallafen.train.swing.format;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.measure.Scale;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.swing.renderer.TextFormat;

public class InfoFormatter extends BaseValueFormatter {

	@Override
	protected Scale resolve(Connection2 con) {
		return con.getScale();
	}

	/**
	 * A null item gives NONE_TEXT. The scale is not refreshed here, so the current value is
	 * used.
	 */
	public String formatItem(LayoutBlock wagon) {
		String s;
		if (wagon == null)
			s = TextFormat.NONE_TEXT;
		else
			s = TextFormat.describeWagon(wagon, quantityFormatter);
		return s;
	}
}
