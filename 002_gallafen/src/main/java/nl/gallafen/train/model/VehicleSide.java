/*
 * Says which end or ends of a vehicle something applies to, with codes 0 to 3 and labels read
 * through Messages. Codes map back to constants through a CodeLookup built from all values.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.CodeLookup;
import nl.gallafen.util.CodedValue;
import nl.gallafen.util.Messages;

public enum VehicleSide implements CodedValue{
	
        NONE(0),
	FRONT(1),
	REAR(2),
	BOTH(3);

	private static final CodeLookup LOOKUP = CodeLookup.of(values());

	private final int code;
	private final String label;
	
	private VehicleSide(int code) {
		this.code = code;
		// The label key is the lower-case constant name after vehicle.side., for example
		// vehicle.side.front for FRONT. Locale.ROOT keeps the lower-casing the same under every
		// default locale.
		this.label = Messages.getString("vehicle.side."+name().toLowerCase(Locale.ROOT));
        }

        @Override
        public int getCode() {
            return code;
	}
        
        public String getLabel() {
            return label;
        }

	@Override
	public String toString() {
            return label;
	}

        public boolean isSided() {
		return (this != NONE);
	}
        
	/**
	 * True only for FRONT or REAR, not for BOTH.
	 */
	public boolean isSingleEnd() {
		return (this == FRONT) || (this == REAR);
        }

        public boolean isFront() {
		return (this == FRONT);
	}
        
	public boolean isRear() {
		return (this == REAR);
	}

        public boolean isBoth() {
		return (this == BOTH);
        }

	/**
	 * Swaps FRONT and REAR. NONE and BOTH have no other side and return themselves.
	 */
	public VehicleSide opposite() {
            final VehicleSide result;
            switch (this) {
                case FRONT:
                    result = REAR;
                    break;
                case REAR:
                    result = FRONT;
                    break;
                default:
                    result = this;
                    break;
            }
            return result;
	}
	
	/**
	 * The constant this is called on is passed to the lookup along with the code.
	 */
	public VehicleSide fromCode(int value) {
            return (VehicleSide) LOOKUP.get(value, this);
	}
        
        @Override
	public CodedValue byCode(int value) {
            return fromCode(value);
	}
}
