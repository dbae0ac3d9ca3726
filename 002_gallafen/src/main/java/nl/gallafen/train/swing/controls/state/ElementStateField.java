package nl.gallafen.train.swing.controls.state;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.State;

/**
 * Caption and drop-down list of the states of an element, such as a signal or a relay: the states
 * of the chosen element are offered, and the listeners hear of each other choice.
 */
public final class ElementStateField {

	private final AccessoryStateSelector selector;

	public ElementStateField(ElementType type) {
		this.selector = new AccessoryStateSelector(type);
	}

	public void addListener(ChangeListener listener) {
		selector.addListener(listener);
	}

	/**
	 * Offer the states of the element and select the given state. An element without states of
	 * its own keeps the states offered and only selects the state.
	 */
	public void setAccessory(Object element, State value) {
		selector.setAccessory(element instanceof RoutableItem ? (RoutableItem) element : null, value);
	}

	/**
	 * @return the chosen state, or the default state of the element type when none is chosen
	 */
	public State getState() {
		return selector.getState();
	}

	public JComponent getCaption() {
		return selector.getLabelPanel();
	}

	public JComponent getInput() {
		return selector.getFieldPanel();
	}

	public void setInputEnabled(boolean enabled) {
		selector.setEnabled(enabled);
	}
}
