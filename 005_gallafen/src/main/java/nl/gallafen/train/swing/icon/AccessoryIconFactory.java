package nl.gallafen.train.swing.icon;

import javax.swing.Icon;

import nl.gallafen.train.model.AspectElement;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.CrossingAccessory;
import nl.gallafen.train.model.DecouplerAccessory;
import nl.gallafen.train.model.LightAccessory;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.SoundAccessory;
import nl.gallafen.train.model.ShiftTableAccessory;
import nl.gallafen.train.model.SignalAccessory;
import nl.gallafen.train.model.TransferTableAccessory;
import nl.gallafen.train.model.TurnoutAccessory;
import nl.gallafen.train.model.TurntableAccessory;
import nl.gallafen.train.model.Value;

/**
 * Hands out one shared, mutable icon per accessory type, so each call reconfigures and returns the
 * same instance; keep a returned icon only until the next call for that type.
 */
public final class AccessoryIconFactory {
	private final AspectIcon aspectIcon = new AspectIcon();
	
	private final TurnoutIcon turnoutIcon = new TurnoutIcon();
	
	private final SignalHeadIcon signalIcon = new SignalHeadIcon();
	
	private final SignalIcon relayIcon = new SignalIcon();
	
	private final LightIcon lightIcon = new LightIcon();
	
	private final SoundIcon soundIcon = new SoundIcon();
	
	/**
	 * The decoupler case is drawn with a shift table icon.
	 */
	private final ShiftTableIcon decouplerIcon = new ShiftTableIcon();
	
	/**
	 * The crossing case is drawn with a transfer table icon.
	 */
	private final TransferTableIcon crossingIcon = new TransferTableIcon();
	
	private final TurntableIcon turntableIcon = new TurntableIcon();
	
	private final TransferStateIcon transferTableIcon = new TransferStateIcon();
	
	private final ShiftStateIcon shiftTableIcon = new ShiftStateIcon();
	
	public AccessoryIconFactory() {
		super();
	}
	
	/**
	 * Returns null only for a type the switch does not handle. When the context is not of the
	 * matching accessory class, the shared icon is returned unchanged, still showing whatever the
	 * previous call set.
	 */
	public Icon iconFor(TrackElement context,ElementType type,Value value) {
		SignalBase icon = null;
		
		switch (type) {
			case ASPECT:
				// Only the type of the context is checked here; the aspect comes from the given
				// value.
				if (context instanceof AspectElement) {
					aspectIcon.setValue(value);
				}
				
				icon = aspectIcon;
				break;
				
			case TURNOUT:
				if (context instanceof TurnoutAccessory) {
					TurnoutAccessory turnout = (TurnoutAccessory)context;
					
					turnoutIcon.setTurnout(turnout.getState());
					turnoutIcon.setValue(value);
				}
				
				icon = turnoutIcon;
				break;
				
			case SIGNAL:
				if (context instanceof SignalAccessory) {
					SignalAccessory signal = (SignalAccessory)context;
					
					signalIcon.setHead(signal.getHead());
					signalIcon.setValue(value);
					signalIcon.setAspects(signal.getAspects());
				}
				
				icon = signalIcon;
				break;
				
			case RELAY:
				if (context instanceof Relay) {
					Relay relay = (Relay)context;
					
					relayIcon.setSignal(relay.getSignal());
					relayIcon.setValue(value);
				}
				
				icon = relayIcon;
				break;
				
			case LIGHT:
				if (context instanceof LightAccessory) {
					LightAccessory light = (LightAccessory)context;
					
					lightIcon.setLightState(light.getState());
					lightIcon.setLightColor(light.getColor());
					lightIcon.setValue(value);
				}
				
				icon = lightIcon;
				break;
				
			case SOUND:
				if (context instanceof SoundAccessory) {
					SoundAccessory sound = (SoundAccessory)context;
					
					soundIcon.setSound(sound.getType());
					soundIcon.setValue(value);
				}
				
				icon = soundIcon;
				break;
				
			case DECOUPLER:
				if (context instanceof DecouplerAccessory) {
					DecouplerAccessory decoupler = (DecouplerAccessory)context;
					
					decouplerIcon.setShiftMode(decoupler.getMode());
					decouplerIcon.setValue(value);
				}
				
				icon = decouplerIcon;
				break;
				
			case CROSSING:
				if (context instanceof CrossingAccessory) {
					CrossingAccessory crossing = (CrossingAccessory)context;
					
					crossingIcon.setTableAlignment(crossing.getAlignment());
					// For crossings the passed value is ignored and the crossing's own type is
					// cast to Value instead, so that type must implement Value or the cast throws.
					crossingIcon.setValue((Value)crossing.getType());
				}
				
				icon = crossingIcon;
				break;
				
			case TURNTABLE:
				if (context instanceof TurntableAccessory) {
					TurntableAccessory turntable = (TurntableAccessory)context;
					
					// The value is set before the state here, while other cases set the model
					// fields first; either order works, since setValue and setState write separate
					// fields.
					turntableIcon.setValue(value);
					turntableIcon.setState(turntable.getState());
				}
				
				icon = turntableIcon;
				break;
				
			case TRANSFER_TABLE:
				if (context instanceof TransferTableAccessory) {
					TransferTableAccessory transfer = (TransferTableAccessory)context;
					
					transferTableIcon.setValue(value);
					transferTableIcon.setState(transfer.getState());
				}
				
				icon = transferTableIcon;
				break;
				
			case SHIFT_TABLE:
				if (context instanceof ShiftTableAccessory) {
					ShiftTableAccessory shift = (ShiftTableAccessory)context;
					
					shiftTableIcon.setValue(value);
					shiftTableIcon.setState(shift.getState());
				}
				
				icon = shiftTableIcon;
				break;
				
			default:
				// Ignore.
		}
		
		return icon;
	}
}
