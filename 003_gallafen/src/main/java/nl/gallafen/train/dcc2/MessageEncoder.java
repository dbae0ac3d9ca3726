/*
 * Turns locomotive, function, CV and accessory requests into DCC packets and passes each one to
 * the consumer given at construction, which DccCommandStation wires to the generator's queue.
 * Locomotive numbers go through mapAddress and accessory numbers through toDccAddress before a
 * DccPacket factory builds the packet. encodeFrame compares a frame's current function bits
 * against the last sent mask and emits a packet only for each group that changed.
 */
package nl.gallafen.train.dcc2;

import java.util.function.Consumer;

import nl.gallafen.train.accessory.Frame2;
import nl.gallafen.train.accessory.LocoAddress;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.CvAction;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.SkipPolicy;

public final class MessageEncoder {
    private final int addressLimit;
    private final boolean shortAddressing;
    private final boolean aspectMode;
    private final Consumer<DccPacket> consumer;

    public MessageEncoder(EncoderConfig config, Consumer<DccPacket> consumer) {
        // The settings are copied once, so later changes to the config are not seen by this
        // encoder.
        this.addressLimit = config.getAddressLimit();
        this.shortAddressing = config.isShortAddressing();
        this.aspectMode = config.isAspectMode();
        this.consumer = consumer;
    }

    private void emit(DccPacket packet) {
        consumer.accept(packet);
    }

    private int mapAddress(int address) {
        // Numbers at or above the limit get the top two bits set, e.g. with limit 128 the number
        // 200 becomes 0xc0c8; smaller numbers pass unchanged.
        return address < addressLimit ? address : (address | 0xc000);
    }

    private int toDccAddress(int address) {
        // Convert model accessory address to DCC address
        return shortAddressing ? (address + 3) : address - 1;
    }

    // Locomotive

    public final void encodeSpeed(LocoAddress loco, int speed) {
        Protocol protocol = loco.getProtocol();
        int dccAddress = mapAddress(loco.getNumber());
        Direction direction = loco.getDirection();
        DccPacket packet;
        // The protocol's address value picks the speed packet: 14 also carries the functions, 126
        // uses the 126-step form, and any other value falls back to the 28-step form.
        switch (protocol.getAddress()) {
            case 14:
                packet = DccPacket.speedFunctionPacket(dccAddress, speed, direction, loco.getFunctions());
                break;
            case 126:
                packet = DccPacket.speed126Packet(dccAddress, speed, direction);
                break;
            default:
                packet = DccPacket.speed28Packet(dccAddress, speed, direction);
                break;
        }
        emit(packet);
    }

    public final void encodeFrame(Frame2 frame, int locoAddress, int position) {
        Protocol protocol = frame.getProtocol();
        int dccAddress = mapAddress(locoAddress);
        BitMask other = frame.getLast();
        int maxBit = frame.getMaxIndex();
        
        int pos = position;
        int val;
        SkipPolicy skipPolicy = protocol.getSkipMode();
        // Starting at position 0 or with a normal skip policy, the first group spans five bits.
        // Otherwise only four bits are read and shifted left by one, leaving the lowest bit of the
        // F0-F4 value clear.
        if (position == 0 || skipPolicy.isNormal()) {
            if (protocol.getAddress() == 14) {
                // For protocol 14 the first bit is sent in a speed packet built from the decoder's
                // current speed and direction, and the next four bits go in the F0-F4 packet
                // shifted left by one.
                boolean reply = frame.isOn(position);
                if (reply != other.get(position)) {
                    Decoder decoder = frame.getDecoder();
                    emit(DccPacket.speedPacket(dccAddress, decoder.getSpeed(), decoder.getDirection(), reply));
                }
                val = frame.readBits(position + 1, 4);
                if (val != (int) other.getBits(position + 1, 4)) {
                    emit(DccPacket.functionF0F4Packet(dccAddress, (val << 1)));
                }
            }
            else {
                val = frame.readBits(position, 5);
                if (val != (int) other.getBits(position, 5)) {
                    emit(DccPacket.functionF0F4Packet(dccAddress, val));
                }
            }
            pos += 5;
        }
        else {
            val = frame.readBits(position, 4);
            if (val != (int) other.getBits(position, 4)) {
                emit(DccPacket.functionF0F4Packet(dccAddress, (val << 1)));
            }
            pos += 4;
        }
        // From position 0 with a normal policy, the groups after the first read bits 5-8, 9-12,
        // 13-20 and 21-28, leaving pos at 29.
        val = frame.readBits(pos, 4);
        if (val != (int) other.getBits(pos, 4)) {
            emit(DccPacket.functionF5F8Packet(dccAddress, val));
        }
        pos += 4;
        val = frame.readBits(pos, 4);
        if (val != (int) other.getBits(pos, 4)) {
            emit(DccPacket.functionF9F12Packet(dccAddress, val));
        }
        pos += 4;
        val = frame.readBits(pos, 8);
        if (val != (int) other.getBits(pos, 8)) {
            emit(DccPacket.functionF13F20Packet(dccAddress, val));
        }
        pos += 8;
        val = frame.readBits(pos, 8);
        if (val != (int) other.getBits(pos, 8)) {
            emit(DccPacket.functionF21F28Packet(dccAddress, val));
        }
        pos += 8;

        // Higher function groups
        if (protocol == DccProtocol.ADDRESS_126_LONG && maxBit > 28) {
            val = frame.readBits(pos, 8);
            if (val != (int) other.getBits(pos, 8)) {
                emit(DccPacket.functionF29F36Packet(dccAddress, val));
            }
            pos += 8;
            val = frame.readBits(pos, 8);
            if (val != (int) other.getBits(pos, 8)) {
                emit(DccPacket.functionF37F44Packet(dccAddress, val));
            }
            pos += 8;
            val = frame.readBits(pos, 8);
            if (val != (int) other.getBits(pos, 8)) {
                emit(DccPacket.functionF45F52Packet(dccAddress, val));
            }
            pos += 8;
            val = frame.readBits(pos, 8);
            if (val != (int) other.getBits(pos, 8)) {
                emit(DccPacket.functionF53F60Packet(dccAddress, val));
            }
            pos += 8;
            val = frame.readBits(pos, 8);
            if (val != (int) other.getBits(pos, 8)) {
                emit(DccPacket.functionF61F68Packet(dccAddress, val));
            }
            pos += 8;
        }

        // Each bit beyond the grouped range up to maxBit is sent alone as a binary packet when it
        // changed; if pos already exceeds maxBit, nothing is sent.
        for (int bit = pos; bit <= maxBit; bit++) {
            boolean value = frame.isOn(bit);
            if (other.get(bit) != value) {
                emit(DccPacket.binaryPacket(locoAddress, bit, value));
            }
        }
    }

    public final void encodeCv(int address, int cv, CvAction value) {
        emit(DccPacket.cvPacket(address, cv, value));
    }

    // Accessories

    public final void encodeAccessory(Address address, boolean active) {
        int dccAddress = toDccAddress(address.getNumber());
        AccessoryColor info = address.getDirection();
        // In aspect mode the direction from the address is inverted before the packet is built.
        if (aspectMode) {
            info = info.opposite();
        }
        emit(DccPacket.stateFunctionPacket(dccAddress, active, info));
    }

    public final void encodeAccessoryOutput(int address, int output) {
        emit(DccPacket.aspectPacket(toDccAddress(address), output));
    }

    /**
     * Both accessory CV writes convert the address with toDccAddress first and differ only in the
     * DccPacket factory they use.
     */
    public final void encodeAccessoryCv(int address, int subAddress, CvAction value) {
        emit(DccPacket.cvWriteLongPacket(toDccAddress(address), subAddress, value));
    }

    public final void encodeAspectCv(int address, int subAddress, CvAction value) {
        emit(DccPacket.cvWritePacket(toDccAddress(address), subAddress, value));
    }
}
