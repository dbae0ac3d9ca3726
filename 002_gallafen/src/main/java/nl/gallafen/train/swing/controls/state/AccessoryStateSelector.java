package nl.gallafen.train.swing.controls.state;

import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.train.swing.render.EditorRenderer;
import nl.gallafen.util.ImmutableList;

/**
 * Lists port entries but reads and writes plain states by matching each entry's state.
 */
public final class AccessoryStateSelector extends ChoiceField {

	private final State defaultState;
	private final EditorRenderer stateModel;

	public AccessoryStateSelector(ElementType type) {
		// Only this constructor sets a default state; the others give null when nothing is
		// selected.
		this("accessory.state", type.getDefaultValue(), EditorRenderer.create(type));
	}

	public AccessoryStateSelector(String label, EditorRenderer model) {
		this(label, null, model);
	}

	private AccessoryStateSelector(String label, State defaultState, EditorRenderer model) {
		super(label, null);
		this.defaultState = defaultState;
		this.stateModel = model;
		setItemRenderer(model);
	}

	@Override
	public void clearSelection() {
		selectIndex(0);
	}

	public void setAccessory(RoutableItem accessory, State value) {
		if (accessory != null) {
			StateMapping states = accessory.getStateMapping();
			stateModel.setValue(accessory.getRouteInfo());
			// Preselects the mapping's element for the value, replacing the whole list.
			setItems(states.getStates(), states.findEntry(value));
		} else {
			// Without an accessory the current list is kept and only the matching entry is
			// selected.
			setState(value);
		}
	}

	/**
	 * Lists the states of the signal and selects the entry of the value.
	 */
	public void setAccessory(Locomotive3 signal, State value) {
		if (signal != null) {
			StateMapping states = signal.getStateMapping();
			stateModel.setValue(signal.getSettings());
			setItems(states.getStates(), states.findEntry(value));
		} else {
			setState(value);
		}
	}

	/**
	 * Tells the listener of every change of the selection, as {@link #addListener(ChangeListener)}.
	 */
	public void setListener(ChangeListener listener) {
		addListener(listener);
	}

	// selects the entry whose state equals the fallback; a "none" fallback, which no entry offers,
	// stays shown and chosen until an entry is picked
	public void setStates(ImmutableList<? extends PortEntry> states, State fallback) {
		PortEntry entry = states.find(e -> e.getState() == fallback);
		setItems(states, entry == null && fallback != null && fallback.isNone() ? new PortEntry(fallback, false) : entry);
	}
	
	public State getState() {
		PortEntry entry = (PortEntry) getSelected();
		// With no selection this returns the default state, which may be null.
		return entry != null ? entry.getState() : defaultState;
	}
	
	public void setState(State state) {
		// States are compared by identity, and a state that matches no entry selects null.
		setSelected((PortEntry) findItem((Predicate<PortEntry>) e -> e.getState() == state));
	}

	/**
	 * @return the label of the selector; the same as {@link #getLabel()}
	 */
	public JComponent getLabelPanel() {
		return getLabel();
	}

	/**
	 * @return the input of the selector; the same as {@link #getControl()}
	 */
	public JComponent getFieldPanel() {
		return getControl();
	}

}
