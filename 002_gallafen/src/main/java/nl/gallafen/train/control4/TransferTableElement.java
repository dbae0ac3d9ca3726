/*
 * Models a transfer table as a signal whose state is a TransferTable position, and translates
 * between positions and accessory addresses. The decoder, the connection set and the
 * connected-state colour are kept as configuration fields that the constructor sets. The number of
 * positions comes from the connection set's size. findOccupancy turns a target position into the
 * address command to send, and createPart turns a received address offset and colour back into a
 * position. Port A and head both read the lower bound, whose value serves as the present position;
 * port B and end read the upper bound.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DeviceCategory;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.FeedbackMode;
import nl.gallafen.train.model.InteractionType;
import nl.gallafen.train.model.Limits;
import nl.gallafen.train.model.Connections;
import nl.gallafen.train.model.AccessoryState2;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TableLock;
import nl.gallafen.train.model.TrainOptions;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.model.TransferTable;

public class TransferTableElement extends AbstractSignal implements TrainPorts {
	
	private final TableLock lock = new TableLock();

	/**
	 * A null decoder throws NullPointerException on isShed. Shed decoders start with no connected
	 * colour, all other decoders with RED.
	 */
	public TransferTableElement(String strName, String strDesc, TransferTable state, DecoderType2 decoder) {
		super(strName, strDesc, state);
		initField(ConfigField.TRANSFER_TABLE_DECODER, decoder);
		initField(ConfigField.TRANSFER_TABLE_CONNECTIONS, ConnectionSet.DEFAULT);
		initField(ConfigField.CONNECTED_STATE, decoder.isShed()? AccessoryColor.NONE: AccessoryColor.RED);
	}

	@Override
	public final TableLock getLock() {
		return lock;
	}

	@Override
	public final TransferTable getPortA() {
		return (TransferTable) super.getLowerBounds();
	}

	@Override
	public final TransferTable getPortB() {
		return (TransferTable) super.getUpperBounds();
	}
		
	@Override
	public final ElementType getMeasurementType() {
		return ElementType.TRANSFER_TABLE;
	}

	public final Class getLeftOffset() {
		return TransferTable.class;
	}

	@Override
	public final Class getStateClass() {
		return getLeftOffset();
	}

	/** Stores the value only when the key has none yet, as the constructor sets the defaults. */
	private void initField(StateFlags key, Object value) {
		initProperty(key, value);
	}

	private Object getField(StateFlags key, Class type) {
		return getValue(key, type);
	}

	private void setField(StateFlags key, Object value) {
		setValue(key, value);
	}

	private Address3 getAddress3() {
		return getAddresses();
	}

	private FeedbackMode getFeedbackMode() {
		return getOutputDevice();
	}

	@Override
	public final DeviceCategory getRight() {
		return InteractionType.TRANSFER_TABLE;
	}
	
	/**
	 * Ignores a request for the position port A already has, and any position outside 0 to the
	 * connection count minus one. With 6 connections, positions 0 to 5 switch, while 6 or -1 do
	 * nothing.
	 */
	@Override
	public final void setLimit(int nState) {
		if (nState != getPortA().getValue()) {
			int n = getConnectionSet().getSize();
			if (nState >= 0 && nState < n) {
				switchTo(TransferTable.createActive(nState));
			}	
		}
	}
	
	/**
	 * Returns null when there is no address or when s is not a TransferTable position.
	 */
	@Override
	public final Address3 findOccupancy(State s) {
		Address3 a = getAddress3();
		if (a != null && s instanceof TransferTable) {		
			int nAddr = a.getNumber();
			TransferTable m = (TransferTable) s;
			int nState = m.getValue();
			DecoderType2 d = getDecoder();
			if (d.isShed()) {
				// RSLX keeps the position's low six bits and sets the top two, on the base
				// address: position 5 gives 0xc5.
				if (d == DecoderType2.RSLX) {				
					return Address3.create(nAddr, (nState & 0x3f) | 0xc0, d.getPriority(), null);
				} else {
					// Other shed decoders spread positions over consecutive addresses,
					// addressSpace positions each, with at least 1 to avoid dividing by zero. With
					// a space of 4, position 6 lands on offset 1. In paired mode the parity picks
					// the colour, so 6 gives fromParity(true). A missing configured address is
					// made from the base number plus the offset.
					FeedbackMode nConf = getFeedbackMode();
					int nByte = nState / Math.max(nConf.getAddressSpace(), 1);
					Address a2 = a.get(nByte);
					if (nConf.isPaired()) {
						AccessoryColor s2 = AccessoryColor.fromParity(nState % 2 == 0);
						if (a2 != null) {
							a2 = a2.withState(s2);
						} else {
							a2 = Address.of(nAddr + nByte, s2);
						}
					} else if (a2 == null) {
						a2 = Address.of(nAddr + nByte, AccessoryColor.NONE);					
					}
					return Address3.of(a2);
				}
			} else {
				// Other decoders compare the target with port A's value. For an active move to
				// another position, the base address gets the stored setting. A next address, if
				// present, is chained with a direction from the comparison, so moving from 2 to 5
				// gives fromDirection(true). Otherwise only the base address is sent, with the
				// opposite setting.
				int nRevState = getPortA().getValue();
				AccessoryColor stDir = getSettings();
				if (nRevState != nState && m.isActive()) {
					Address3 a2 = Address3.create(nAddr, stDir);
					Address3 a3 = a.next();
					if (a3 != null) {
						AccessoryColor st = AccessoryColor.fromDirection(nRevState < nState);
						a2 = Address3.create(a3.getNumber(), st, a2);
					}
					return a2;
				} else {
					return Address3.create(nAddr, stDir.opposite());
				}
			}
		}
		return null;
	}
	
	/**
	 * For paired shed decoders, positionOf gives the address offset. It is doubled, and an odd
	 * colour adds one; the result is clamped to the last position. Offset 2 with an odd colour
	 * gives 5, which becomes 3 when there are 4 positions.
	 */
	@Override
	public final State createPart(int n, AccessoryColor color, boolean bAuto) {
		DecoderType2 d = getDecoder();
		if (d.isShed()) {
			Address3 a = getAddress3();
			if (a != null && getFeedbackMode().isPaired()) {
				int positionCount = getConnectionSet().getSize();
				n = a.positionOf(n);
				if (n >= 0) {
					n <<= 1;
					if (color.isOdd()) n++;
					return TransferTable.create(Math.min(n, positionCount - 1), false);
				}
			}
		}
		// Non-shed decoders, no address, unpaired mode, or an unknown offset give AccessoryState2.NO.
		return AccessoryState2.NO;
	}
	
	@Override
	public final State getPartAt(int n) {
		return TransferTable.fromCode(n);
	}
	
	@Override
	public final DecoderType2 getDecoder() {
		return (DecoderType2) getField((StateFlags) ConfigField.TRANSFER_TABLE_DECODER, DecoderType2.class);
	}

	@Override
	public final void setDecoder(DecoderType2 dp) {
		setField(ConfigField.TRANSFER_TABLE_DECODER, dp);
	}
	
	@Override
	public final ConnectionSet getConnectionSet() {
		return (ConnectionSet) getField((StateFlags) ConfigField.TRANSFER_TABLE_CONNECTIONS, ConnectionSet.class);
	}

	@Override
	public final void setConnections(ConnectionSet cs) {
		setField(ConfigField.TRANSFER_TABLE_CONNECTIONS, cs);
	}
	
	@Override
	public final AccessoryColor getSettings() {
		return (AccessoryColor) getField((StateFlags) ConfigField.CONNECTED_STATE, AccessoryColor.class);
	}

	@Override
	public final void setSettings(AccessoryColor cs) {
		setField(ConfigField.CONNECTED_STATE, cs);
	}

	@Override
	public Limits getUpperBounds() {
		return getPortB();
	}

	@Override
	public Limits getLowerBounds() {
		return getPortA();
	}

	@Override
	public Connections getConnections() {
		return getConnectionSet();
	}

	@Override
	public TrainOptions getDecoderOptions() {
		return getDecoder();
	}

	@Override
	public State getEnd() {
		return getPortB();
	}

	@Override
	public State getHead() {
		return getPortA();
	}	
}
