/*
 * Renders TurnoutModel items with formatter text from AbstractElementRenderer and a shared
 * SectionIcon. createIcon copies the turnout's shape and state into that icon on every call, so
 * the returned instance always shows the last turnout rendered.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutShape;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.icon.SectionIcon;

public class TurnoutRenderer extends AbstractElementRenderer {

	private static final long serialVersionUID = 5066625750555422357L;
	
	private final SectionIcon icon = new SectionIcon(TurnoutShape.NONE);

	public TurnoutRenderer(TrainFormatter formatter) {
		super(formatter);
	}

	@Override
	public Class getType() {
		return TurnoutModel.class;
	}

	/**
	 * A null turnout throws NullPointerException here.
	 */
	protected Icon createIcon(TurnoutModel turnout) {
		icon.setKind(turnout.getTurnoutType());
		icon.setOption(turnout.getState());
		return icon;
	}
	
	@Override
	protected Icon getItemIcon(Configurable2 item) {
		return createIcon((TurnoutModel)item);
	}

}
