/*
 * Turns decoded bus traffic into decoder state. Each handler resolves a bus address to a Decoder
 * through the BusModel's slots and drops the message when none matches. It then unpacks speed,
 * direction, function and accessory bits into the inherited setSpeed, setDirection and
 * setFunctions calls. Changes flowing the other way reach the model through decoderChanged, which
 * writes the decoder back into its slot.
 */
package nl.gallafen.train.b.hardware;

import nl.gallafen.train.core.DecoderController;
import nl.gallafen.train.core.SpeedConverter;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;

public final class LocoHandler extends DecoderController {

	public LocoHandler(BusModel model) {
		super(model);
	}
	
    /**
     * Two lookups: the slot for the bus address, then the decoder for that slot's own address;
     * null if either is missing.
     */
    private Decoder findLoco(int locoAddress) {
    	Slot loco = ((BusModel) model).findSlot(locoAddress);
        return loco != null ? findDecoder(loco.getAddress()) : null;
    }

    @Override
    protected void decoderChanged(Decoder loco) {
    	((BusModel) model).updateSlot(loco);
    }

    /**
     * Only flips the direction, and only when the current direction is known.
     */
    public void handleSpeed(int locoAddress) {
        Decoder loco = findLoco(locoAddress);
        if (loco == null) {
            return;
        }

        Direction direction = loco.getDirectionValue();
        if (direction.isKnown()) {
            setDirection(loco, direction.opposite());
        }
    }

    public void handleFunction(int locoAddress, int function) {
        Decoder loco = findLoco(locoAddress);
        if (loco == null) {
            return;
        }

        // 0 is a normal stop. 1 zeroes speed at once and stops the loco. 2 and up are bus speed
        // values converted to the loco's speed-step scale.
        if (function == 0) {
            setSpeed(loco, 0);
        }
        else if (function <= 1) {
            setSpeedImmediately(loco, 0);
            loco.stop();
        }
        else {
            setSpeed(loco, SpeedConverter.fromBusSpeed(function, loco.getSpeedStep()));
        }
    }

    public void handleDirectionAndFunctions(int locoAddress, int locoFunctions) {
        Decoder loco = findLoco(locoAddress);
        if (loco == null) {
            return;
        }

        // Bit 5 picks the direction (clear means forward) and bit 4 becomes function bit 0, while
        // bits 0-3 move up to bits 1-4; 0b11_0101 gives BACKWARD and functions 0b1011.
        Direction direction = (locoFunctions & 0b10_0000) == 0 ? Direction.FORWARD : Direction.BACKWARD;
        boolean light = (locoFunctions & 0b1_0000) != 0;
        int functions = (locoFunctions & 0b1111) << 1;
        if (light) {
            functions |= 0b1;
        }
        setDirection(loco, direction);
        setFunctions(loco, functions, 5, 0);
    }

    public void handleLocoMessage(BusMessage message) {
        int part = message.getByte(0);
        // The low 3 bits of the first byte hold the high part of the address
        int locoAddress = (((part & 0b111) << 7) | message.getByte(1));

        Decoder loco = findLoco(locoAddress);
        if (loco == null) return;

        // The top five bits of byte 0 select the content: 0 or 1 is speed with the low bit as
        // direction, 2 and 3 carry function bytes, 4 to 7 higher groups, and anything else is
        // ignored; bytes 0x12 and 0x05 give address (2 << 7) | 5 = 261 and selector 2.
        int function = part >>> 3;
        if ((function & 0b11110) == 0) {
            int speed = message.getByte(3);
            Direction direction = ((function & 0b1) != 0) ? Direction.FORWARD : Direction.BACKWARD;
            if (speed == 0) {
                setSpeed(loco, 0);
                setDirection(loco, direction);
            }
            else if (speed <= 1) {
                setSpeedImmediately(loco, 0);
                loco.stop();
                setDirection(loco, direction);
            }
            else {
                speed = SpeedConverter.fromBusSpeed(speed, loco.getSpeedStep());
                setDirection(loco, direction);
                setSpeed(loco, speed);
            }
        }
        else if (function == 2) {
            int status = message.getByte(3);
            // Bits 5-6 stay, bits 0-3 move up one and bit 4 becomes bit 0, so status 0b0001_0011
            // gives 0b0111.
            setFunctions(loco, (status & 0b110_0000) | ((status & 0b1111) << 1) | ((status & 0b1_0000) >>> 4), 7, 0);
        }
        else if (function == 3) {
            setFunctions(loco, message.getByte(3), 7, 7);
        }
        else if ((function & 0b11100) == 4) {
            // f = 0 uses shift 14 and f = 3 is dropped. f = 1 or 2 use 8 bits at shift 21, and f =
            // 2 also sets bit 7 of the byte, since (2 & 0b10) << 6 is 0x80.
            int f = function & 0b11;
            if (f == 0) {
                setFunctions(loco, message.getByte(3), 7, 14);
            }
            else if (f == 3) {
                return;
            }
            else {
                setFunctions(loco, message.getByte(3) | ((f & 0b10) << 6), 8, 21);
            }
        }
    }

    /**
     * Passes bits and shift on in this method's parameter order.
     */
    public void writeFunctionBits(int locoAddress, int functionBits, int bits, int shift) {
        Decoder loco = findLoco(locoAddress);
        if (loco == null) {
            return;
        }
        setFunctions(loco, functionBits, bits, shift);
    }

    public void handleSlotMessage(BusMessage message) {
        // Byte 1 is the bus address and byte 0 the class. Class 0x20 carries a group number and
        // its bits in bytes 2 and 3. Classes with bits 1-3 clear carry a slot value from bytes
        // 2-3, with bit 4 as a flag. Other classes are ignored.
        Decoder loco = findLoco(message.getByte(1));
        if (loco == null) {
            return;
        }

        int messageClass = message.getByte(0);
        if (messageClass == 0x20) {
            applyFunctionGroup(loco, message.getByte(2), message.getByte(3));
        }
        else if ((messageClass & 0b1110) == 0) {
            applySlotValue(loco, message.getWord(2, 3), (messageClass & 0b1_0000) != 0);
        }
    }

    private static void applyFunctionGroup(Decoder loco, int group, int functionBits) {
        switch (group) {
            case 6:
                setFunctions(loco, ((functionBits & 0b1_0000) >>> 4) | ((functionBits & 0b1111) << 1), 5, 0);
                break;
            case 7:
                setFunctions(loco, functionBits, 7, 5);
                break;
            case 8:
                setFunctions(loco, functionBits, 7, 13);
                break;
            case 9:
                setFunctions(loco, functionBits, 7, 21);
                break;
            case 5: {
                // Only bits 0, 8 and 16 of the value read are replaced, taken from bits 4, 5 and 6
                // of functionBits; 0b101_0000 sets bits 0 and 16.
                long functions = loco.getFunctionState().getBits(12, 17);
                functions &= ~(0b1_0000_0001_0000_0001);
                if ((functionBits & 0b1_0000) != 0) functions |= 0b1;
                if ((functionBits & 0b10_0000) != 0) functions |= 0b1_0000_0000;
                if ((functionBits & 0b100_0000) != 0) functions |= 0b1_0000_0000_0000_0000;
                setFunctionRange(loco, functions, 17, 12);
                break;
            }
            default: break;
        }
    }

    public void handleDirection(int address) {
        // Nothing happens unless bit 11 is set. The low 11 bits plus one give the accessory number
        // and bit 12 gives the green flag, so 0x1805 switches accessory 6 with the flag set.
        boolean activate = ((address & 0b1000_0000_0000) != 0);
        if (activate) {
            setAccessoryState((address & 0b0111_1111_1111) + 1, AccessoryColor.ofGreenFlag((address & 0b1_0000_0000_0000) != 0), activate);
        }
    }
}
