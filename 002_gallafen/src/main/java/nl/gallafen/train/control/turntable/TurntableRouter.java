package nl.gallafen.train.control.turntable;

import nl.gallafen.train.control2.ActiveAddressHolder;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.AccessoryFactory2;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.util.Sleeper;

/**
 * Additional logic for turntable feedback relays besides routing.
 */
public final class TurntableRouter extends ActiveAddressHolder {

	private final TurntableHost controller;

	public TurntableRouter(AccessoryFactory2 factory, TurntableHost controller) {
		super(factory);
		this.controller = controller;
	}

	/**
	 * Set relay to given feedback address or 0 for off.
	 * @param accessory to use
	 * @param enable true on enable
	 * @return true when the relay command was sent
	 */
	private boolean setRelayFor(Relay accessory, boolean enable) {
		// A relay without occupancy address sends 0, which switches the relay off.
		int address;
		if (enable) {
			Address3 addr = accessory.getOccupancy();
			address = (addr != null ? addr.getNumber() : 0);
		} else {
			address = 0;
		}
		return controller.setRelay(address);
	}

	/**
	 * Apply the initial state of a relay.
	 *
	 * @param accessory to set state on
	 * @param state to apply feedback on
	 */
	public void handleAccessoryState(Relay accessory, RelayState state) {
		// Only a relay whose state matches gets an address; if the address is taken, it is
		// reported as off.
		if (isStateMatching(accessory, state)) {
			if (acquireAddress(accessory)) {
				setRelayFor(accessory, true);
			} else {
				sendAddressState(accessory, false);
			}
		}
	}

	/**
	 * Set state for relay and route direction and deactivate obsolete.
	 *
	 * @param accessory to set state on
	 * @param state to apply feedback on
	 * @param speedIndex index
	 */
	public void handleAccessoryUpdate(Relay accessory, RelayState state, int speedIndex) {
		// Updates are dropped while an active signal is in progress.
		if (isActiveSignalled()) {
			return;
		}
		// first report state
		sendState(accessory, state);
		if (isStateMatching(accessory, state)) {
			Relay obsolete = swapActiveAddress(accessory);
			// The previous relay is switched off first and given time before the new one is
			// switched on.
			if (obsolete != null && obsolete != accessory) {
				// deactivate obsolete address, correct for state
				applyAddressState(obsolete, false);
				if (setRelayFor(obsolete, false)) {
					sendAddressState(obsolete, false);
				}
				// The wait is the speed index plus the timer of the relay being switched off.
				Sleeper.sleepMillis(speedIndex + obsolete.getEffectiveSwitchTime());
			}
			if (setRelayFor(accessory, true)) {
				sendStateWithDefaultSpeed(accessory, state);
			}
		} else {
			// Relay 0 is sent only when this relay held the active address.
			if (releaseAddress(accessory)) {
				if (setRelayFor(accessory, false)) {
					sendStateWithDefaultSpeed(accessory, state);
				}
			} else {
				sendStateWithDefaultSpeed(accessory, state);
			}
		}
	}
}
