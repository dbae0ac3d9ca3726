/*
 * Colours SignalStateRenderer's items by comparing each SpeedControl's symbol kind with the
 * configured aspect, which starts as NONE.
 */
package nl.gallafen.train.swing.renderer;

import java.awt.Color;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.swing.format.TrainFormatter;

public class SignalColorRenderer extends SignalStateRenderer {

	private static final long serialVersionUID = -8339063797010838521L;
	
	public static final Color defaultColor = Color.GRAY;
	public static final Color highlightColor = Color.DARK_GRAY;

	private SymbolKind aspect = SymbolKind.NONE;

	public SignalColorRenderer(TrainFormatter formatter) {
		super(formatter);
	}

	public void setAspect(SymbolKind aspect) {
		this.aspect = aspect;
	}
	
	protected Color getColor(SpeedControl speed) {
		SymbolKind routeType = speed.getSymbolKind();
		Color color = null;
		// A matching kind gives null. Otherwise the colour is dark gray when the aspect is active
		// and the item's kind is clear, and gray in every other case.
		if (aspect != routeType) {
			color = (aspect.isActive() && routeType.isClear()) ? 
				highlightColor : defaultColor;
		}
		return color;
	}

	@Override
	protected Color getItemColor(Configurable2 item) {
		return getColor((SpeedControl)item);
	}

}
