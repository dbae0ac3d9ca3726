/*
 * Applies switch commands, given by address, to Item objects held by a SwitchBoard. Each public
 * method resolves the address through SwitchBoard.find and takeItem, and does nothing when no
 * entry exists. Changed items are passed back through SwitchBoard.update.
 */
package nl.gallafen.train.message;

import nl.gallafen.train.control.ItemListener;
import nl.gallafen.train.control.ValueScale;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Item;

public final class SwitchController extends ItemListener {

    public SwitchController(SwitchBoard switches) {
        super(switches);
    }

    private Item lookupSwitch(int address) {
        SwitchEntry entry = ((SwitchBoard) context).find(address);

        return entry != null ? this.takeItem(entry.getAddress()) : null;
    }

    @Override
    protected void onItemChanged(Item airItem) {
        ((SwitchBoard) context).update(airItem);
    }

    public void resetSwitch(int address) {
        Item item = this.lookupSwitch(address);

        if (item != null) {
            Direction direction = item.getDirection();

            if (direction.isSet()) {
                this.resolveMode(item, direction.getValue());
            }
        }
    }

    /**
     * Speed 0 is applied directly, and values above 1 are scaled against the item's current speed.
     * A speed of 1, or any negative value, resolves mode 0 and stops the item.
     */
    public void setSpeed(int address, int speed) {
        Item item = this.lookupSwitch(address);

        if (item != null) {
            if (speed == 0) {
                this.applySpeed(item, 0);
            } else if (speed > 1) {
                this.applySpeed(item, ValueScale.scale(speed, item.getSpeed()));
            } else {
                this.resolveMode(item, 0);
                item.stop();
            }
        }
    }

    /**
     * For example, value 0x35 gives BACKWARD, v0 set and func (5 << 1) | 1 = 11, because the low
     * four bits move up one place and bit 4 becomes bit 0.
     */
    public void setFunction(int address, int value) {
        Item item = this.lookupSwitch(address);

        if (item != null) {
            Direction direction = (value & 0x20) == 0 ? Direction.FORWARD : Direction.BACKWARD;
            boolean v0 = (value & 0x10) != 0;
            int func = ((value & 0x0F) << 1) | (v0 ? 1 : 0);

            this.applyValue(item, direction);
            writeBits(item, func, 5, 0);
        }
    }

    public void setSwitchValue(int address, int value, int address1, int size) {
        Item item = this.lookupSwitch(address);

        if (item != null) {
            writeBits(item, value, size, address1);
        }
    }

    public void handleMessage(Telegram message) {
        Item item = this.lookupSwitch(message.unsignedByte(1));

        if (item != null) {
            int opcode = message.unsignedByte(0);

            if (opcode == 0x20) {
                applyCommand(item, message.unsignedByte(2), message.unsignedByte(3));
            } else if ((opcode & 0x0E) == 0) {
                applyFlag(item, message.readShortReversed(2, 3), (opcode & 0x10) != 0);
            }
        }
    }

    private static void applyCommand(Item item, int header, int value) {
        long bits;

        // Headers outside 5 to 9 fall through without changing the item.
        switch (header) {
            case 5:
                // Clears bits 0, 8 and 16 of the current range, then sets them from value bits 4,
                // 5 and 6.
                bits = item.getBits().getRange(12, 17) & ~0x010101L;

                if ((value & 0x10) != 0) {
                    bits |= 0x01L;
                }

                if ((value & 0x20) != 0) {
                    bits |= 0x0100L;
                }

                if ((value & 0x40) != 0) {
                    bits |= 0x010000L;
                }

                writeBits(item, bits, 17, 12);
                break;

            case 6:
                // Uses the same packing as setFunction: bits 0 to 3 move up one place and bit 4
                // becomes bit 0.
                writeBits(item, (value & 0x0F) << 1 | ((value & 0x10) >>> 4), 5, 0);
                break;

            case 7:
                writeBits(item, value, 7, 5);
                break;

            case 8:
                writeBits(item, value, 7, 13);
                break;

            case 9:
                writeBits(item, value, 7, 21);
                break;
        }
    }

    /**
     * Acts only when bit 0x0800 is set, and the low 11 bits plus one give the accessory number.
     * For example, data1 = 0x1805 sets accessory 6, with the green flag taken from bit 0x1000,
     * which is on.
     */
    public void handleFlag(int data1) {
        boolean enable = (data1 & 0x0800) != 0;

        if (enable) {
            this.setAccessory((data1 & 0x07FF) + 1, AccessoryColor.ofGreenFlag((data1 & 0x1000) != 0), enable);
        }
    }
}
