package nl.gallafen.train.control4;

import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.FeedbackCollection;
import nl.gallafen.train.model.FeedbackSlots;
import nl.gallafen.train.model.Lengths;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayMapping;
import nl.gallafen.train.model.StateRelays;
import nl.gallafen.train.model.RelayMappings;
import nl.gallafen.train.model.Reservation;
import nl.gallafen.train.model.RestrictionSet;
import nl.gallafen.train.model.RouteCategory;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;
import nl.gallafen.util.ImmutableList;

/**
 * Turnout whose states can drive extra relays through RelayMappings; relay results are combined
 * into freeness, connection and placement checks.
 */
public class TurnoutElement extends AbstractMappedItem implements TrainSettings {
	
	public TurnoutElement(String name, String desc, TurnoutState ctrl, TurnoutType m) {
		super(name, desc, ctrl, m.getForward());
		initField(ConfigField.TURNOUT_TYPE, m);
		initField(ConfigField.LENGTHS, Lengths.EMPTY);
		initField(ConfigField.SPEEDS, m.getRestrictions());
		initField(ConfigField.OCCUPANCY_FEEDBACKS, FeedbackCollection.EMPTY);
		initField(ConfigField.STATE_FEEDBACKS, FeedbackSlots.EMPTY);
		initField(ConfigField.RELAY_MAPPINGS, RelayMappings.EMPTY);
	}
	
	@Override
	public final ElementType getMeasurementType() {
		return ElementType.TURNOUT;
	}
	
	@Override
	public final Class getStateClass() {
		return TurnoutState.class;
	}

	public final TurnoutType getType() {
		return getFirstSetting();
	}
	
	@Override
	public final TurnoutType getFirstSetting() {
		return (TurnoutType) getField(ConfigField.TURNOUT_TYPE, TurnoutType.class);
	}

	@Override
	public final void setFirstSetting(TurnoutType m) {
		setField(ConfigField.TURNOUT_TYPE, m);
	}
	
	@Override
	public final Lengths getSecondSetting() {
		return (Lengths) getField(ConfigField.LENGTHS, Lengths.class);
	}
	
	@Override
	public final void setSecondSetting(Lengths l) {
		setField(ConfigField.LENGTHS, l);
	}
	
	@Override
	public final RestrictionSet getThirdSetting() {
		return (RestrictionSet) getField(ConfigField.SPEEDS, RestrictionSet.class);
	}

	@Override
	public final void setThirdSetting(RestrictionSet l) {
		setField(ConfigField.SPEEDS, l);
	}

	@Override
	public final FeedbackCollection getFourthSetting() {
		return (FeedbackCollection) getField(ConfigField.OCCUPANCY_FEEDBACKS, FeedbackCollection.class);
	}

	@Override
	public final void setFourthSetting(FeedbackCollection fs) {
		setField(ConfigField.OCCUPANCY_FEEDBACKS, fs);
	}
		
	@Override
	public final FeedbackSlots getDataStore() {
		return (FeedbackSlots) getField(ConfigField.STATE_FEEDBACKS, FeedbackSlots.class);
	}

	@Override
	public final void setDataStore(FeedbackSlots fs) {
		setField(ConfigField.STATE_FEEDBACKS, fs);
	}
	
	@Override
	public final boolean containsState(State m) {
		return containsIn(getDataStore(), m);
	}
	
	@Override
	public final boolean isFree(State s) {
		// Free when the turnout itself is free, or otherwise when any relay mapped to the state is
		// free for its mapped state.
		if (super.isFree(s)) return true;
		else {
			RelayMappings m = getMappings();
			StateRelays r = m.findByState(s);
			if (r != null) {
				for (RelayMapping rm : r) {
					if (rm.getRelay().isFree(rm.getState())) return true;
				}
			}
		}
		return false;
	}

	@Override
	public final boolean isConnectedTo(State s) {
		// Connected only when the turnout is connected and every relay mapped to this state is
		// connected in its mapped state.
		if (super.isConnectedTo(s)) {
			RelayMappings m = getMappings();
			StateRelays r = m.findByState(s);
			if (r != null) {
				for (RelayMapping rm : r) {
					if (!rm.getRelay().isConnectedTo(rm.getState())) return false;
				}
			}
			return true;
		} 
		return false;
	}
	
	@Override
	public final boolean addPartOriented(State m, boolean fixed) {
		if (!super.addPartOriented(m, fixed)) return false;
		// A null state skips the relay lookup and succeeds once the turnout itself accepted it.
		StateRelays r = m != null? getMappings().findByState(m): null;
		if (r != null) {
			ImmutableList<Relay> l = ImmutableList.empty();
			for (RelayMapping rm : r) {
				Relay r2 = rm.getRelay();
				// On the first relay that rejects its state, the relays already applied are
				// refreshed and the turnout's own blocking check runs before returning false;
				// relays after the failing one are never touched.
				if (!r2.applyState(rm.getState(), fixed)) {
					// undo the relays applied so far
					l.forEach(TrackElement::refresh);
					super.isBlocked();
					return false;
				}
				l = l.append(r2);
			}
		}
		return true;
	}

	public final TurnoutState getState(int n) {
		return TurnoutState.fromCode(n);
	}

	@Override
	public final boolean isBlocked() {
		RelayMappings ms = getMappings();
		if (!ms.isEmpty()) {
			Reservation b = getReservation();
			if (b.hasState()) {
				StateRelays r = ms.findByState(b.getState());
				if (r != null) {
					// Relays mapped to the reserved state are refreshed before the turnout's own
					// blocking check.
					r.getRelays().forEach(m -> m.getRelay().refresh());
				}
			}
		}
		return super.isBlocked();
	}
	
	@Override
	public final RelayMappings getMappings() {
		return (RelayMappings) getField(ConfigField.RELAY_MAPPINGS, RelayMappings.class);
	}

	@Override
	public final void setMappings(RelayMappings rms) {
		setField(ConfigField.RELAY_MAPPINGS, rms);
	}

	@Override
	protected void onFieldChanged(ConfigField f, Object o) {
		if (f == ConfigField.TURNOUT_TYPE) {
			// A new turnout type can have a different state set, so the initial and current states
			// are rebuilt from their codes before the superclass handles the change; the state
			// mapping is then replaced with the new type's port map.
			assignField(ConfigField.INITIAL_STATE, getState(getInitialState().getCode()));
			setCurrentState(getState(getCurrentState().getCode()));
			super.onFieldChanged(f, o);
			assignField(ConfigField.STATE_MAPPING, getFirstSetting().getForward());
		} else super.onFieldChanged(f, o);
	}

	@Override
	public RouteCategory getTypeDescriptor() {
		return getType();
	}

	@Override
	public State getPartAt(int n) {
		return getState(n);
	}

	@Override
	public DeviceCategory getRight() {
		return getType();
	}
	
	@Override
	protected void handleEvent(Enabled m, Object o) {
		onFieldChanged(((ConfigField) m), o);
	}
	
	@Override
	protected void onPropertyChanged(StateFlags f, Object v) {
		onFieldChanged(((ConfigField) f), v);
	}
}
