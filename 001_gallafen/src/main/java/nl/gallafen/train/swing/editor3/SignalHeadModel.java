package nl.gallafen.train.swing.editor3;

import java.util.List;

import nl.gallafen.train.model.AccessoryOptions;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SignalType;
import nl.gallafen.train.swing.renderer.SignalSelector;
import nl.gallafen.util.ImmutableList;

/**
 * Combo box for signal heads
 * 
 */
public final class SignalHeadModel extends TypedSelectorModel {

	private final SignalSelector selector = new SignalSelector();
	
	/**
	 * constructor
	 * 
	 * @param label key for label text
	 */
	public SignalHeadModel(String label) {
		super(label);

		// Items start from the current function set, with the first selected.
		setItems(selector.getFunctionSet().getStates(), 0);
		setRenderer(selector);
	}
	
	/**
	 * set object based on signal
	 * 
	 * @param sig
	 */
	public void setSignal(Signal sig) {
		setPosition(sig != null ? sig.getSignalType() : 
			SymbolKind.NONE);
	}
	
	/**
	 * set head
	 * 
	 * @param position
	 */
	public void setPosition(SymbolKind position) {
		// On a change, the style is taken from the new set, and its states replace the items.
		if(selector.getFunctionSet() != position) {
			selector.setFunctionSet(position);
			selector.setStyle(position.getStyle());
			setItems(position.getStates(), 0);
		}
	}
	
	@Override
	public void clearSelection() {
		SymbolKind pos = selector.getFunctionSet();
		List items = pos.getStates();

		setSelected(items.isEmpty()
				? pos.getDefaultType()
				: (SignalRules) items.get(0));
	}

	/**
	 * set object based on signal
	 * 
	 * @param sig, signal
	 * @param state, (default) state to use
	 */
	public void setSignal(Signal sig, SignalType state) {
		// The items come from the signal's accessory, not from the function set; the style is not
		// updated here.
		if(sig != null) {
			selector.setFunctionSet(sig.getSignalType());
			setItems(getAccessory(sig)
					.getOptions(SignalType.class), state);
		} else {
			setPosition(SymbolKind.NONE);
		}
	}

	/**
	 * the accessory of a signal: the options it offers of a type are the states of the signal
	 * that are of that type
	 * 
	 * @param sig, signal
	 * @return accessory of the signal
	 */
	private static AccessoryOptions getAccessory(Signal sig) {
		return type -> ImmutableList.copyOfList(sig.getStates().getItems()).filter(type::isInstance);
	}
}
