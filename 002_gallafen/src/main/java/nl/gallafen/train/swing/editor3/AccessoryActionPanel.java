package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.TrackAccessory;

/**
 * Base of the action panels that switch an accessory to a state: a panel lays out its inputs on
 * the form, enables them together, shows an action on a track accessory and builds its action
 * from its inputs. Every change of an input is passed on to the listeners of the panel.
 */
abstract class AccessoryActionPanel extends ActionPanel implements ValueListener {

	/**
	 * Create the panel.
	 *
	 * @param context list of actions this panel belongs to
	 */
	AccessoryActionPanel(PanelContext context) {
		super(context);
	}

	/**
	 * @return the form the inputs are laid out on
	 */
	final FormBuilder createForm() {
		return getBuilder();
	}

	/**
	 * Enable or disable the inputs of the panel.
	 */
	public abstract void setInputEnabled(boolean state);

	/**
	 * Show the action in the inputs.
	 */
	public abstract void setAction(TrackAccessory action);

	/**
	 * @return the action built from the inputs
	 */
	public abstract Action2 getAction();

	/**
	 * @return the key the panel is found under: the type of its actions
	 */
	public abstract Object getKey();

	@Override
	public void setControlsEnabled(boolean enabled) {
		super.setControlsEnabled(enabled);
		setInputEnabled(enabled);
	}

	@Override
	public void applyAction(Action2 action) {
		if (action instanceof TrackAccessory) {
			setAction((TrackAccessory) action);
		} else {
			super.applyAction(action);
		}
	}

	@Override
	public Action2 createAction() {
		return getAction();
	}

	/**
	 * The value of an input changed.
	 */
	@Override
	public void valueChanged(ComponentFactory factory, Object oldValue, Object newValue) {
		fireChanged();
	}
}
