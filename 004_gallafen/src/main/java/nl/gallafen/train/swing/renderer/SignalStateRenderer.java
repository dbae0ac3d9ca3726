/*
 * Renders SpeedControl items with formatter text and a shared TrackIcon set to the control's
 * symbol kind and state. getItemIcon casts the item to SpeedControl, while the inherited
 * getItemText casts it to Signal, so an item must be both.
 */
package nl.gallafen.train.swing.renderer;

import javax.swing.Icon;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.swing.format.TrainFormatter;
import nl.gallafen.train.swing.icon.TrackIcon;

public class SignalStateRenderer extends AbstractElementRenderer {

	private static final long serialVersionUID = -3953286777580001551L;
	
	private final TrackIcon icon = new TrackIcon();

	public SignalStateRenderer(TrainFormatter formatter) {
		super(formatter);
	}

	@Override
	public Class getType() {
		return SpeedControl.class;
	}

	protected Icon createIcon(SpeedControl speed) {
		icon.setTrackType(speed.getSymbolKind());
		icon.setOption(speed.getState());
		return icon;
	}
	
	@Override
	protected Icon getItemIcon(Configurable2 item) {
		return createIcon((SpeedControl)item);
	}

}
