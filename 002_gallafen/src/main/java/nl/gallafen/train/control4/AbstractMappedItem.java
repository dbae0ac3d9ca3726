/*
 * Accessory whose states map to output messages through a StateMapping held in the property store,
 * with its addresses held as a chain walked with next and get. findOccupancy goes from a target
 * state to the addresses its messages use. createPart goes back from a reported port and color to
 * a state. The feedback helpers turn a list of slots into a bit mask, which the mapping resolves
 * to a port entry and its state.
 */
package nl.gallafen.train.control4;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.BlockState;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.MessageType;
import nl.gallafen.train.model.PortEntry;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.RoutableItem;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateMapping;
import nl.gallafen.util.Codec;

public abstract class AbstractMappedItem extends AbstractAccessory implements RoutableItem {
	
	private static final Logger LOGGER = Logger.getLogger(AbstractMappedItem.class.getName());

	/**
	 * The mapping is seeded silently with setValue; later changes go through setStateMapping and
	 * updateValue.
	 */
	protected AbstractMappedItem(String name, String description, State defaultState, StateMapping stateMapping) {
		super(name, description, defaultState, FeedbackMode.DEFAULT);
		setValue(ConfigField.STATE_MAPPING, stateMapping);
	}
	
	public Address getAddress() {
		// Returns the second address of the chain, not the head. A missing chain or a single
		// address gives Address.ZERO_NONE.
		Address3 address3 = getAddresses();
		if (address3 != null) {
			address3 = address3.next();
		}
		return address3 == null ? Address.ZERO_NONE : address3.getAddress();
	}
	
	@Override
	public boolean acceptsState(State state) {
		// The state must be set and must have an output in the mapping.
		return state.isSet() && getStateMapping().hasOutputState(state);
	}
	
	@Override
	public StateMapping getStateMapping() {
		return (StateMapping) getValue(ConfigField.STATE_MAPPING, StateMapping.class);
	}
	
	@Override
	public void setStateMapping(StateMapping stateMapping) {
		updateValue(ConfigField.STATE_MAPPING, stateMapping);
	}
	
	/**
	 * The state the item is in or is being switched to: the head of its first and second states.
	 */
	@Override
	public State getLowerState() {
		return getCurrentState();
	}
	
	/**
	 * The state the item was last set to: the end of its first and second states.
	 */
	@Override
	public State getUpperState() {
		return getLastState();
	}
	
	@Override
	public final Address3 findOccupancy(State target) {
		Address3 address3 = getAddresses();
		// No addresses, or a zero head address, yields null.
		if (address3 == null) {
			return null;
		}
		Address address = address3.getAddress();
		if (address.isZero()) {
			return null;
		}
		// A single address whose direction isLit is returned whole, without consulting the
		// mapping.
		if (address3.next() == null && address.getDirection().isLit()) {
			return address3;
		}
		FeedbackMode feedbackMode = getOutputDevice();
		PortEntry portEntry = getStateMapping().findOutputEntry(target);
		int portIndices = portEntry != null ? portEntry.getMessageCount() : 0;
		// A target with no output entry, or an entry with no messages, has no addresses.
		if (portIndices == 0) {
			return null;
		}
		int multiplier = feedbackMode.getAddressSpace();
		// The feedback mode's address space divides output numbers among the addresses; below 2,
		// no mapping is made.
		if (multiplier < 2) {
			return null;
		}
		Address3 result = null;
		// Prepends from the last message back, so the chain ends up in message order. A message
		// that resolveAddress cannot map contributes null to Address3.of.
		for (int i = portIndices - 1; i >= 0; i--) {
			result = Address3.of(resolveAddress(portEntry.getMessage(i), address3, multiplier), result);
		}
		return result;
	}

	private static Address resolveAddress(MessageType messageType, Address3 address3, int multiplier) {
		// The output number picks the address: with a multiplier of 2, outputs 4 and 5 both use
		// index 2.
		Address address = address3.get(messageType.getOutput() / multiplier);
		if (address == null || address.isZero()) {
			return null;
		}
		// When that address accepts either color and each address has two outputs, parity picks
		// the color: output 5 gets the red flag and output 4 does not, on the same address number.
		if (address.isBoth() && multiplier == 2) {
			return Address.of(address.getNumber(), AccessoryColor.ofRedFlag((messageType.getOutput() & 1) == 1));
		}
		return address;
	}

	@Override
	public final boolean containsState(State state) {
		return getStateMapping().hasOutputState(state);
	}

	@Override
	public State createPart(int port, AccessoryColor color, boolean includeFallback) {
		Address3 address3 = getAddresses();
		// No addresses, a zero head address or an inactive output device gives NO.
		if (address3 == null || address3.getAddress().isZero() || !getOutputDevice().isActive()) {
			return AccessoryState2.NO;
		}
		// A single address matching the port and color is answered by toState, which gives NO here
		// unless a subclass overrides it.
		if (address3.next() == null && address3.getAddress().matches(port, color)) {
			return toState(includeFallback);
		}
		StateMapping stateMapping = getStateMapping();
		// Walking the chain needs a mapping with state messages only; otherwise the result is NO.
		if (!stateMapping.hasStateMessagesOnly()) {
			return AccessoryState2.NO;
		}
		Address3 currentAddress = address3;
		for (int i = 0; currentAddress != null; i++) {
			Address addr = currentAddress.getAddress();
			if (addr.getNumber() == port) {
				AccessoryColor obj = addr.getDirection();
				if (obj.isBoth() || obj == color) {
					// Address i maps to message type 2i, plus 1 when the address accepts any
					// accessory and the reported one is red, as an output value counts red odd. For
					// example, the third address (i = 2) reported red gives type 5.
					int type = 2 * i;
					if (obj.isBoth() && color.isRed()) {
						++type;
					}
					MessageType messageType = MessageType.of(type);
					// The derived message type is matched against the current state.
					return stateMapping.match(getCurrentState(), messageType);
				}
			}
			currentAddress = currentAddress.next();
		}
		// Reached when no address on the port has a matching color.
		return AccessoryState2.NO;
	}

	protected State toState(boolean includeFallback) {
		return AccessoryState2.NO;
	}

	protected final boolean hasStateChange(FeedbackSlots feedbackSlots, State currentState) {
		// With no slots, the answer falls back to whether FEEDBACK mode is set.
		if (feedbackSlots.isEmpty()) {
			return hasMode(AccessoryMode.FEEDBACK);
		}
		StateMapping stateMapping = getStateMapping();
		int mask = computeFeedbackMask(feedbackSlots, stateMapping.getOutputCount());
		PortEntry portEntry = stateMapping.entryForPort(mask, currentState);
		// A change is reported when the mask maps to no entry, or to an entry whose state differs
		// from the current one.
		return portEntry == null || !portEntry.getState().equals(currentState);
	}

	protected final void updateFromFeedback(FeedbackSlots feedbackSlots) {
		StateMapping stateMapping = getStateMapping();
		int mask = computeFeedbackMask(feedbackSlots, stateMapping.getOutputCount());
		PortEntry portEntry = stateMapping.entryForPort(mask, getCurrentState());
		if (portEntry != null) {
			State outputState = portEntry.getState();
			// The container must be a SignalListener3, because of the cast. When one is set, it is
			// told of the new state instead of the state being set here.
			SignalListener3 signalListener = (SignalListener3) getContainer();
			if (signalListener != null) {
				signalListener.onStateChanged(this, outputState);
			} else {
				setState(outputState);
			}
		}
	}

	// Bit i is set when the item of slot i is in the state that the slot expects
	private static int computeFeedbackMask(FeedbackSlots feedbackSlots, int outputCount) {
		// Slots beyond the mapping's output count are ignored: with 3 slots and 2 outputs, only
		// bits 0 and 1 can be set.
		int maxSlots = Math.min(feedbackSlots.size(), outputCount);
		int mask = 0;
		for (int i = 0; i < maxSlots; ++i) {
			BlockState slotState = (BlockState) feedbackSlots.get(i);
			RailItem railItem = slotState.getBlock();
			// The XOR is false when the item's active flag equals the slot's on flag, so an
			// inactive item in a slot that is not on sets the bit. A slot with no item leaves its
			// bit clear.
			if (railItem != null && !(railItem.isActive() ^ slotState.isOn())) {
				mask |= 1 << i;
			}
		}
		// The guard skips building the padded binary string unless FINER logging is enabled.
		if (LOGGER.isLoggable(Level.FINER)) {
			LOGGER.finer(Codec.toBinaryPadded(mask, maxSlots, "Feedback mask is "));
		}
		return mask;
	}
}
