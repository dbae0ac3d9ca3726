package nl.gallafen.train.swing.editor3;

import java.util.List;

import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.train.model.SwitchRef;
import nl.gallafen.train.swing.renderer.SwitchDirectionSelector;

/**
 * Combo box for switch positions
 * 
 */
public final class SwitchDirectionModel extends TypedSelectorModel {

	private final SwitchDirectionSelector model6 = new SwitchDirectionSelector();
	
	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public SwitchDirectionModel(String label) {
		super(label);

		// Items start from the current position's states, with the first selected.
		setItems(model6.getPosition().getStates(), 0);
		setRenderer(model6);
	}
	
	/**
	 * set position based on sw
	 * 
	 * @param sw
	 */
	public void setSwitch(SwitchRef sw) {
		setPosition(sw != null ? sw.getType() : 
			TurnoutType.NONE);
	}
	
	/**
	 * set position connection to change
	 * 
	 * @param pos
	 */
	public void setPosition(TurnoutType pos) {
		if(model6.getPosition() != pos) {
			model6.setPosition(pos);
			setItems(pos.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		// Falls back to NONE when the position has no states.
		List ac = model6.getPosition().getStates();
		setSelected(ac.isEmpty() 
				? TurnoutState.NONE
				: (TurnoutState) ac.get(0));
	}

	/**
	 * set direction for model
	 * 
	 * @param sw
	 * @param direction
	 */
	public void setSwitch(SwitchRef sw, TurnoutState direction) {
		// Uses the accessory's direction options and selects the given direction; null goes to the
		// NONE position.
		if(sw != null) {
			model6.setPosition(sw.getType());
			setItems(sw.getAccessory().getOptions(TurnoutState.class), direction);
		} else {
			setPosition(TurnoutType.NONE);
		}
	}
}
