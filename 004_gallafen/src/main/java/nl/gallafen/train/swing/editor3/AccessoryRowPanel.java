package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ObjectProperty;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TurnoutModel;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.swing.dispatch.EdtRouteListener;

/**
 * One check box per turnout: checked means branch, and a click requests the new state.
 */
class AccessoryRowPanel extends EdtRouteListener implements ActionListener {

	private final JCheckBox checkBox;
	private final TurnoutModel accessory;
	/**
	 * True means clicks come from the user; it is set false while the model's state is being
	 * mirrored.
	 */
	private boolean updating = true;

	/**
	 * Constructor.
	 * 
	 * @param turnout the turnout
	 */
	public AccessoryRowPanel(TurnoutModel turnout) {
		accessory = turnout;
		checkBox = new RowCheckBox(this, turnout.toString());
		// Any state other than STRAIGHT shows as checked here, but onNotice checks only for
		// BRANCH.
		checkBox.setSelected(turnout.getAccessoryState() != TurnoutState.STRAIGHT);
		// A reserved turnout cannot be switched from here.
		checkBox.setEnabled(!turnout.getReservation().isReserved());
		checkBox.setBorderPainted(false);
		checkBox.setBorder(BorderFactory.createEtchedBorder());
		accessory.addListener(this);
		checkBox.addActionListener(this);
	}

	/**
	 * Removes listener.
	 */
	public void detach() {
		accessory.removeListener(this);
	}

	/**
	 * @return the component
	 */
	public JComponent getComponent() {
		return checkBox;
	}

	/**
	 * Responds to event with a sync.
	 * 
	 * @param signal the accessory
	 */
	@Override
	public void onNotice(final Signal signal) {
		boolean selected = signal.getAccessoryState() == TurnoutState.BRANCH;
		if (checkBox.isSelected() != selected) {
			// Keeps actionPerformed from turning this sync back into a new state request.
			updating = false;
			checkBox.setSelected(selected);
			updating = true;
		}
		checkBox.setBorderPainted(false);
	}

	/**
	 * Changes the border slightly.
	 * 
	 * @param accessory the accessory
	 * @param event the reason
	 */
	@Override
	public void onChange(final Signal accessory, final State event) {
		// A painted border marks a change that has not settled yet; onNotice clears it.
		checkBox.setBorderPainted(true);
	}

	/**
	 * Enables the check box depending on whether the accessory is reserved.
	 * @param accessory the accessory
	 */
	@Override
	public void onEnd(final Signal accessory) {
		checkBox.setEnabled(!accessory.getReservation().isReserved());
	}

	@Override
	public boolean allowsGuard(final ObjectProperty property) {
		return property == ObjectProperty.NAME
				|| property == ObjectProperty.DESCRIPTION
				|| property == ObjectProperty.ADDRESS;
	}

	@Override
	public void onGuarded(final Signal o, final ObjectProperty property) {
		checkBox.setText(accessory.toString());
	}

	public void onSignalEvent(final Signal item) {
		// ignore
	}

	/**
	 * Requests a change in turnout state.
	 * 
	 * @param e the action event
	 */
	public void actionPerformed(final ActionEvent e) {
		// Only user actions send a request.
		if (updating) {
			TurnoutState state = checkBox.isSelected() ? TurnoutState.BRANCH : TurnoutState.STRAIGHT;
			accessory.setRequestedState(state);
		}
	}

	/**
	 * Event handler.
	 * 
	 * @param item the item
	 */
	public void onEvent(final Configurable2 item) {
		onSignalEvent((Signal) item);
	}
}
