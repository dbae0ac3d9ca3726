/*
 * Turns turntable positions into accessory addresses for the configured decoder type, and turns
 * received accessory commands back into positions. findOccupancy takes a target TurntablePosition
 * and builds an Address3 chain. The layout of that chain depends on the DecoderType3, the
 * Turntable step count and the PROGRAMMED mode. createPart goes the other way: it reads a slot
 * relative to the base address and returns a TurntablePosition or AccessoryState2.NO. Both read
 * the current position from getAccessoryA and treat half the step count (hs) as the distance to
 * the opposite step.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Connections;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.InteractionType;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainOptions;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TableLock;
import nl.gallafen.train.model.TurntablePosition;

public class TurntableDecoder extends AbstractSignal implements TurnoutControl {

	private final TableLock lock = new TableLock();

	/**
	 * The decoder type and the turntable layout live in config fields, and getDecoderType and
	 * getTurntableItem read them back from there, so every address computation depends on these
	 * two values being set.
	 */
	public TurntableDecoder(String id, String name, DecoderType3 decoderType, TurntablePosition firstPosition) {
		super(id, name, firstPosition);
		initValue(ConfigField.TURNTABLE_DECODER, decoderType);
		initValue(ConfigField.TURNTABLE_CONNECTIONS,Turntable.defaultTurntable);
	}
	
	@Override
	public final TableLock getLock() {
		return lock;
	}

	@Override
	public final TurntablePosition getAccessoryA() {
		// The current position is kept as the superclass lower bound. getLowerBounds below returns
		// this method, so the call goes through super to avoid recursing into that override.
		return (TurntablePosition)super.getLowerBounds();
	}

	@Override
	public final TurntablePosition getAccessoryB() {
		return (TurntablePosition)super.getUpperBounds();
	}



	@Override
	public final ElementType getMeasurementType() {
		return ElementType.TURNTABLE;
	}

	public final Class getPositionType() {
		return TurntablePosition.class;
	}

	@Override
	public final Class getStateClass() {
		return getPositionType();
	}

	/** Stores the value only when the key has none yet, as the constructor sets the defaults. */
	private void initValue(StateFlags key, Object value) {
		initProperty(key, value);
	}

	/** Requests the position; it is set once the container has switched the table. */
	private void setAccessoryPosition(TurntablePosition position) {
		switchTo(position);
	}

	private Address3 getAddress3() {
		return getAddresses();
	}

	/** @return the number of the first address, 0 when none is set */
	private int getBase() {
		return getAddressValue().getNumber();
	}

	@Override
	public final DeviceCategory getRight() {
		return InteractionType.TURNTABLE;
	}



	@Override
	public final void setLimit(int step) {
		// Negative steps are ignored, and steps at or beyond the turntable's count are dropped by
		// the check below; a valid step is only requested through switchTo, not stored here.
		if (step < 0) {
			return;
		}
		int steps = getTurntableItem().count();
		TurntablePosition state = getAccessoryA();
		int current = state.getStep();
		if (step < steps) {
			// Example with 24 steps and current step 20: target 2 gives diff (2-20+24)%24 = 6,
			// which is below hs 12, so the direction flag is true; target 8 gives diff 12 and
			// keeps the current flag.
			int hs = steps >> 1;
			int diff = (step - current + steps) % steps;
			// exactly opposite: keep the current direction
			setAccessoryPosition(TurntablePosition.of(step, diff == hs ? state.isClockwise() : diff < hs));
		}
	}



	private boolean isProgrammed() {
		return hasMode(AccessoryMode.PROGRAMMED);
	}

	@Override
	public final Address3 findOccupancy(State state) {
		DecoderType3 decoderType = getDecoderType();
		// Only decoder types reporting isShed produce an address; other types, a missing address
		// or a state that is not a TurntablePosition yield null.
		if (!decoderType.isShed()) {
			return null;
		}
		Address3 base = getAddress3();
		if (base == null || !(state instanceof TurntablePosition)) {
			return null;
		}
		int baseAddress = base.getNumber();
		if (decoderType == DecoderType3.DTC) {
			return Address3.of(baseAddress);
		}
		TurntablePosition target = (TurntablePosition) state;
		int step = target.getStep();

		if (decoderType == DecoderType3.RSLX || decoderType == DecoderType3.DSM) {
			// The step's low six bits are combined with 192, and the type's priority goes along;
			// the table's step count plays no part for these types.
			return Address3.of(baseAddress, step & 63 | 192, decoderType.getPriority(), null);
		}

		Turntable turntable = getTurntableItem();
		int steps = turntable.count();
		int hs = steps >> 1;

		if (decoderType == DecoderType3.MUET) {
			// Steps in the first half are used as they are, and later steps are folded by hs with
			// bit 5 set. Example with 48 steps, step 30: (30-24)|32 = 38.
			int offset = step < hs ? step : (step - hs | 1 << 5);
			return Address3.of(baseAddress, offset, 8, null);
		}

		if (decoderType == DecoderType3.WALTHERS) {
			return Address3.of(turntable.signalFor(baseAddress, step));
		}

		int current = getAccessoryA().getStep();
		// Types with their own format send nothing when the target equals the current step.
		if (step == current && decoderType.usesOwnFormat()) {
			return null;
		}
		// from here on: distance from the current step to the target step
		current = (step - current + steps) % steps;

		// From here on, current holds the distance ahead. Example with 24 steps, current 20,
		// target 8: (8-20+24)%24 = 12, which equals hs and counts as a half turn; 0 means no move.
		Address3 halfTurn = null;
		Address stepAddress = null;

		// For these two types, a half turn adds a RED entry on the base address, passed along with
		// a step address counted from base+1.
		if (decoderType == DecoderType3.F6915 || decoderType == DecoderType3.DIGITURN) {

			if (current == hs) {
				halfTurn = Address3.of(baseAddress, AccessoryColor.RED);
			}
			if (decoderType == DecoderType3.DIGITURN || isProgrammed()) {
				stepAddress = turntable.signalFor(baseAddress + 1, step);
			} else {
				// Unprogrammed tables address a step as base+1 plus a number. A blocked step uses
				// its own number with RED; any other step uses its opposite with GREEN. Example
				// with 24 steps, step 3: base+16 GREEN.
				if (turntable.isBlockedStep(step)) {
					stepAddress = Address.of(baseAddress + 1 + step, AccessoryColor.RED);
				} else {
					stepAddress = Address.of(baseAddress + 1 + (step + hs) % steps, AccessoryColor.GREEN);
				}
			}

			return Address3.of(stepAddress, halfTurn);
		}

		if (decoderType == DecoderType3.LENZ_DG) {
			// When hs is above 16 the result is null, because index 16 is kept for the half turn
			// and step indices run from 0 to hs-1.
			if (hs > 16) {
				return null;
			}
			boolean dir;
			int index;
			if (current == hs) {
				index = 16;
				dir = target.isClockwise();
			} else {
				// Opposite steps share an index, and the direction flag tells them apart: it is
				// true when the target lies less than half a turn ahead.
				index = step % hs;
				dir = current < hs;
			}
			return Address3.of(baseAddress + 1 + index, AccessoryColor.ofGreenFlag(dir));
		}

		if (decoderType == DecoderType3.DRAAI15) {
			// The step is mapped through getOpposite first. flags is 0 for no move, 8 for a half
			// turn and 1 otherwise, and it sets how many direction entries encodeRotation chains.
			step = turntable.getOpposite(step);
			boolean clockwise;
			int flags;
			if (current == 0) {
				flags = 0;
				clockwise = target.isClockwise();
			} else if (current == hs) {
				flags = 8;
				clockwise = target.isClockwise();
			} else {
				clockwise = current < hs;
				flags = 1;
			}
			return encodeRotation(baseAddress, step, clockwise, flags);
		}

		Address3 overlap = null;

		if (decoderType.isLegacyFormat()) {
			// For a half turn, DSD sends a single command at base+2 from the target's flag. The
			// other legacy types chain GREEN at base+1 behind the direction command at base+3.
			if (current == hs) {
				if (decoderType == DecoderType3.DSD) {
					return Address3.of(baseAddress + 2, AccessoryColor.ofRedFlag(target.isClockwise()));
				}
				overlap = Address3.of(baseAddress + 1, AccessoryColor.GREEN);
				return encodeDirection(baseAddress, target.isClockwise(), overlap);
			}
			// With no move the target's own flag is kept; otherwise the flag follows the shorter
			// way round.
			boolean dir = current == 0 ? target.isClockwise() : current < hs;
			if (isProgrammed()) {
				step = turntable.getOpposite(step);
			} else {
				step %= hs;
			}
			// A negative mapped step sends only the direction command.
			if (step < 0) {
				return encodeDirection(baseAddress, dir, null);
			}
			// Two mapped steps share an address from base+4 on. Step 5 gives base+6 with the red
			// flag false; step 4 gives the same address with it true.
			stepAddress = Address.of(baseAddress + 4 + (step >> 1), AccessoryColor.ofRedFlag((step & 1) == 0));
			overlap = Address3.of(stepAddress);
			return encodeDirection(baseAddress, dir, overlap);
		}
		// The remaining types use one address per step pair starting at base itself, with the red
		// flag set for even steps.
		if (isProgrammed()) {
			step = turntable.getOpposite(step);
		}
		return Address3.of(baseAddress + (step >> 1), AccessoryColor.ofRedFlag((step & 1) == 0));
	}
	
	private static Address3 encodeDirection(int base, boolean clockwise, Address3 overlap) {
		return Address3.of(base + 3, AccessoryColor.ofRedFlag(clockwise), overlap);
	}
	
	private static Address3 encodeRotation(int base, int step, boolean clockwise, int flags) {
		// Only mapped steps 0 to 14 can be encoded; any other step gives null. The result is GREEN
		// at base, then step+1 through RouteUtils.of at base+1, then flags copies of the direction
		// at base+3.
		if (step < 0 || step >= 15) {
			return null;
		}
		AccessoryColor dir = AccessoryColor.ofGreenFlag(clockwise);
		Address3 overlap = null;
		for (int i = 0; i < flags; i++) {
			overlap = Address3.of(base + 3, dir, overlap);
		}
		overlap = RouteUtils.of(base + 1, step + 1, 4, overlap);
		return Address3.of(base, AccessoryColor.GREEN, overlap);
	}

	@Override
	public final State createPart(int slot, AccessoryColor accessory, boolean on) {
		DecoderType3 decoderType = getDecoderType();
		// Maps a received command back to a position. Only isStandard types decode commands, and
		// the slot must lie at or above the base address and, when the priority is positive, below
		// base plus that value.
		if (!decoderType.isStandard()) {
			return AccessoryState2.NO;
		}
		int address = slot - getBase();
		int port = decoderType.getPriority();
		if (address < 0 || (port > 0 && address >= port)) {
			return AccessoryState2.NO;
		}

		TurntablePosition state = getAccessoryA();
		int current = state.getStep();
		boolean dir = state.isClockwise();
		Turntable turntable = getTurntableItem();
		int steps = turntable.count();
		int hs = steps >> 1;
		int s = -1;

		boolean programmed = isProgrammed();

		if (decoderType == DecoderType3.WALTHERS) {
			s = turntable.stepFor(address, accessory);
			return s >= 0 && s < steps ? TurntablePosition.of(s, dir) : AccessoryState2.NO;
		}

		if (decoderType == DecoderType3.F6915 || decoderType == DecoderType3.DIGITURN) {
			if (address == 0) {
				// Address 0 is the half-turn command: the result is the step opposite the current
				// one, with its flag taken from isSecondStep.
				return TurntablePosition.of((current + hs) % steps, accessory.isSecondStep());
			}
			if (programmed || decoderType == DecoderType3.DIGITURN) {
				s = turntable.stepFor(address - 1, accessory);
			} else {
				// Unprogrammed: address-1 is the step, moved to the opposite half when the
				// accessory reports clockwise.
				s = address - 1;
				if (accessory.isClockwise()) {
					s = (s + hs) % steps;
				}
			}
			return s >= 0 && s < steps ? TurntablePosition.of(s, dir) : AccessoryState2.NO;
		}

		if (decoderType == DecoderType3.LENZ_DG) {
			// After the shift down by one, -1 moves one step in the accessory's direction, 16
			// turns half way, and 0 to hs-1 pick a step pair.
			if (--address > 16) {
				return AccessoryState2.NO;
			}
			dir = accessory.isClockwise();
			if (address == 16) {
				address = (current + hs) % steps;
			} else if (address < 0) {
				if (dir) {
					address = (current + 1) % steps;
				} else {
					address = (current - 1 + steps) % steps;
				}
			} else {
				if (address >= hs) {
					return AccessoryState2.NO;
				}
				s = current % hs;
				// The current pair means its opposite step. Otherwise side and direction pick one
				// member of the pair. Example with 24 steps, current 5 and flag true: address 3
				// becomes 15, while address 8 stays 8.
				if (address != s) {
					if ((current < hs) == dir) {
						if (address < s) {
							address += hs;
						}
					} else if (address > s) {
						address += hs;
					}
				} else {
					address = (current + hs) % steps;
				}
			}
			return TurntablePosition.of(address, dir);
		}

		if (decoderType.isLegacyFormat()) {
			// Any case that breaks without setting s leaves it at -1 and ends in NO. Case 1 is one
			// step on DSD or a clockwise half turn. Case 2 steps, or cycles the track list when
			// programmed. Case 3 only flips the direction, and 4 and up carry a step pair.
			switch (address) {
			case 0:
				break;
			case 1:
				if (decoderType == DecoderType3.DSD) {
					return TurntablePosition.of((current + (dir ? 1 : steps - 1)) % steps, dir);
				}
				if (accessory.isClockwise()) {
					return TurntablePosition.of((current + hs) % steps, state.isClockwise());
				}
				break;
			case 2:
				dir = accessory.isSecondStep();
				if (decoderType == DecoderType3.DSD) {
					return TurntablePosition.of((current + hs) % steps, dir);
				}
				if (programmed) {
					// Programmed tables move the mapped step to the next or previous track index,
					// wrapping at getTrackCount; a negative mapping stays negative and ends in NO.
					s = turntable.getOpposite(current);
					if (s >= 0) {
						if (dir) {
							s = (s + 1) % hs;
							if (s >= turntable.getTrackCount()) {
								s = 0;
							}
						} else if (--s < 0) {
							s = turntable.getTrackCount() - 1;
						}
					}
				} else {
					s = (current + (dir ? 1 : steps - 1)) % steps;
					return TurntablePosition.of(s, dir);
				}
				break;
			case 3:
				dir = accessory.isSecondStep();
				if (dir != state.isClockwise()) {
					return TurntablePosition.of(current, dir);
				}
				break;
			default:
				// Example: address 5 with clockwise gives s = (5-4)*2+1 = 3.
				s = (address - 4) << 1;
				if (accessory.isClockwise()) {
					s++;
				}
			}
		} else {
			// For non-legacy types, s is address*2, plus one when clockwise; the flag follows the
			// shorter way unless s is exactly opposite the current step.
			s = address << 1;
			if (accessory.isClockwise()) {
				s++;
			}
			int delta = (s - current + steps) % steps;
			if (delta != hs) {
				dir = delta < hs;
			}
		}

		// Out-of-range steps, and programmed steps past the track list, end in NO; programmed
		// steps are then turned into table steps through stepOfPair.
		if (s < 0 || s >= steps || (programmed && s >= turntable.getTrackCount())) {
			return AccessoryState2.NO;
		}
		address = programmed ? turntable.stepOfPair(s) : s;
		// Legacy results are pair indices and are resolved to a side as in the LENZ_DG branch,
		// except that the current pair keeps the current step.
		if (decoderType.isLegacyFormat()) {
			if (address >= hs) {
				return AccessoryState2.NO;
			}
			s = current % hs;
			if (address == s) {
				address = current;
			} else if ((current < hs) == dir) {
				if (address < s) {
					address += hs;
				}
			} else if (address > s) {
				address += hs;
			}
		}

		return TurntablePosition.of(address, dir);
	}
	

	@Override
	public final State getPartAt(int step) {
		return TurntablePosition.fromIndex(step);
	}

	


	@Override
	public final DecoderType3 getDecoderType() {
		return (DecoderType3) getValue((StateFlags) ConfigField.TURNTABLE_DECODER, DecoderType3.class);
	}

	@Override
	public final void setDecoderType(DecoderType3 decoderType) {
		setValue(ConfigField.TURNTABLE_DECODER, decoderType);
	}

	@Override
	public final Turntable getTurntableItem() {
		return (Turntable) getValue((StateFlags) ConfigField.TURNTABLE_CONNECTIONS, Turntable.class);
	}

	@Override
	public final void setTurntableItem(Turntable value) {
		setValue(ConfigField.TURNTABLE_CONNECTIONS, value);
	}

	@Override
	public Limits getUpperBounds() {
		return getAccessoryB();
	}

	@Override
	public Limits getLowerBounds() {
		return getAccessoryA();
	}


	@Override
	public Connections getConnections() {
		return getTurntableItem();
	}

	@Override
	public TrainOptions getDecoderOptions() {
		return getDecoderType();
	}

	@Override
	public State getEnd() {
		return getAccessoryB();
	}

	@Override
	public State getHead() {
		return getAccessoryA();
	}


}
