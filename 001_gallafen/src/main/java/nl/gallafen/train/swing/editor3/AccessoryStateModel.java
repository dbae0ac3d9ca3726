package nl.gallafen.train.swing.editor3;

import java.util.function.Predicate;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.AccessoryDefinition;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.ElementState;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackOption;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.renderer.AccessorySelector;
import nl.gallafen.util.ImmutableList;

/**
 * Combo box for accessory colors or states
 * 
 */
public final class AccessoryStateModel extends ChoiceField {

	private final State defaultState;
	private final AccessorySelector selector;
	
	/*
	 * construct accessory color model
	 */
	public AccessoryStateModel(ElementType signal) {
		// The signal supplies both the fallback state returned by getState and the selector used
		// as renderer.
		this("accessory.state", signal.getDefaultValue(), AccessorySelector.create(signal));
	}

	/*
	 * construct accessory color model
	 */
	public AccessoryStateModel(String label, AccessorySelector model) {
		// Without a signal there is no fallback, so getState returns null when nothing is
		// selected.
		this(label, null, model);		
	}
	
	/*
	 * construct accessory color model
	 */
	private AccessoryStateModel(String label, State defaultState, AccessorySelector model) {	
		super(label, null);
		
		this.defaultState = defaultState;
		this.selector = model;
		
		setRenderer(model);
	}

	@Override
	public void clearSelection() {
		selectIndex(0);
	}
	
	/**
	 * set items of the accessory of the element state and select the item for state,
	 * or only select the item for state without element state
	 * 
	 * @param elementState
	 * @param state
	 */
	public void setState(ElementState elementState, State state) {
		// With an element state, the mode is set on the renderer before the items are replaced, so
		// the new options render in that mode.
		if(elementState != null) {
			AccessoryDefinition acc = elementState.getOptionSet();
			
			selector.setMode(elementState.getKind());
			setItems(acc.getOptions(), acc.getOption(state));
		} else {
			setState(state);
		}
	}
	
	/**
	 * set items of the options of the part and select the item for state,
	 * or only select the item for state without part
	 * 
	 * @param part
	 * @param state
	 */
	public void setState(TrackPart part, State state) {
		if(part != null) {
			AccessoryDefinition acc = (AccessoryDefinition) part.getDefinition();
			
			selector.setMode(part.getKind());
			setItems(acc.getOptions(), acc.getOption(state));
		} else {
			setState(state);
		}
	}
	
	/**
	 * set items and select item for state in selection model
	 * 
	 * @param options
	 * @param state
	 */
	public void setItems(ImmutableList options, State state) {
		// Selects the first option whose state matches by identity; if none matches, the value
		// passed is null.
		setItems(options, (TrackOption) options.find((Predicate<TrackOption>) t -> t.getState() == state));
	}

	/**
	 * get signal state for selected object
	 * 
	 * @return signal state
	 */
	public State getState() {
		TrackOption option = (TrackOption) getSelected();
		// Falls back to the default state when nothing is selected.
		return option != null ? option.getState() : defaultState;
	}
	
	/**
	 * select item for state
	 * 
	 * @param state
	 */
	public void setState(State state) {
		setSelected(findItem((Predicate<TrackOption>) e -> e.getState() == state));
	}
}
