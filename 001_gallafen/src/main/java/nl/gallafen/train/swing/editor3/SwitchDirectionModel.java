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

	private final SwitchDirectionSelector selector = new SwitchDirectionSelector();
	
	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public SwitchDirectionModel(String label) {
		super(label);

		// Items start from the current position's states, with the first selected.
		setItems(selector.getPosition().getStates(), 0);
		setRenderer(selector);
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
		if(selector.getPosition() != pos) {
			selector.setPosition(pos);
			setItems(pos.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		// Falls back to NONE when the position has no states.
		List states = selector.getPosition().getStates();
		setSelected(states.isEmpty() 
				? TurnoutState.NONE
				: (TurnoutState) states.get(0));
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
			selector.setPosition(sw.getType());
			setItems(sw.getAccessory().getOptions(TurnoutState.class), direction);
		} else {
			setPosition(TurnoutType.NONE);
		}
	}
}
