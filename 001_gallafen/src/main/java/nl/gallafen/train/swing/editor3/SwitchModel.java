package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.RelayKind;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.swing.renderer.SwitchSelector;
import nl.gallafen.util.ImmutableList;

/**
 * Combo box for switch positions
 * 
 */
public final class SwitchModel extends TypedSelectorModel {

	private final SwitchSelector selector = new SwitchSelector();
	
	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public SwitchModel(String label) {
		super(label);

		// Starts with the states for the selector's current shape, with the first one selected.
		setItems(selector.getShape().getStates(), 0);
		setRenderer(selector);
	}
	
	/**
	 * set position based on rail
	 * 
	 * @param rail
	 */
	public void setElement(ElementRef rail) {
		setPosition(rail != null ? rail.getShape() :
			RelayKind.NONE);
	}
	
	/**
	 * set position and connection to change
	 * 
	 * @param shape
	 */
	public void setPosition(RelayKind shape) {
		// Items are rebuilt only when the shape changes, so the current selection is kept
		// otherwise.
		if(selector.getShape() != shape) {
			selector.setShape(shape);
			setItems(shape.getStates(), 0);
		}
	}

	@Override
	public void clearSelection() {
		// Selects the first state, or NONE when the shape has no states.
		ImmutableList states = selector.getShape().getStates();
		setSelected(states.isEmpty() 
				? ConnectionSides.NONE
				: (ConnectionSides) states.get(0));
	}

	/**
	 * set state from switch
	 * 
	 * @param rail
	 * @param state
	 */
	public void setElement(ElementRef rail, ConnectionSides state) {
		// Uses the accessory's own options and selects the given state, even when the shape did
		// not change.
		if(rail != null) {
			ImmutableList options = rail.getAccessory()
					.getOptions(ConnectionSides.class);
			selector.setShape(rail.getShape());
			setItems(options, state);
		} else {
			setPosition(RelayKind.NONE);
		}
	}
}
