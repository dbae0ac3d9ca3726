package nl.gallafen.train.swing.renderer;

import java.awt.Color;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.format.TrainFormatter;

/**
 * Grays out turnouts whose type differs from the baseline state.
 */
public class TurnoutColorRenderer extends TurnoutRenderer {

	private static final long serialVersionUID = -7037253129844732831L;
	
	public static final Color grayColor = Color.GRAY;
	
	private TurnoutShape state = TurnoutShape.NONE;

	public TurnoutColorRenderer(TrainFormatter formatter) {
		super(formatter);
	}

	/**
	 * Sets the state that is used as base line for the
	 * color. If a turnout has a different state, it is
	 * highlighted in the returned color.
	 * @param state the baseline state.
	 */
	public void setState(TurnoutShape state) {
		this.state = state;
	}
	
	
	/**
	 * Returns null, meaning normal color, when the type equals the baseline. The default baseline
	 * NONE grays every turnout of another type.
	 */
	protected Color getColor(TurnoutModel turnout) {
		TurnoutShape turnoutType = turnout.getTurnoutType();
		return state != turnoutType ? grayColor : null;
	}
	
	@Override
	protected Color getItemColor(Configurable2 item) {
		return getColor((TurnoutModel)item);
	}
}
