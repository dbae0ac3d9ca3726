package nl.gallafen.train.bidib;

import nl.gallafen.train.model.HardwareType;
import nl.gallafen.train.model.Identifier;

/**
 * The unique id of a BiDiB node: its seven UID bytes, held low byte last.
 */
public final class NodeId {

    /** Number of bytes in a unique id. */
    private static final int SIZE = 7;

    /** Class bit of a node with switching functions. */
    public static final int CLASS_SWITCHING = 0x01;

    /** Class bit of a booster. */
    public static final int CLASS_BOOSTER = 0x02;

    /** Class bit of a node with accessory functions. */
    public static final int CLASS_ACCESSORY = 0x04;

    /** Class bit of a node that programs DCC decoders. */
    public static final int CLASS_PROGRAMMING = 0x08;

    /** Class bit of a node that drives DCC locomotives: a command station. */
    public static final int CLASS_DRIVE = 0x10;

    /** Class bit of a node that reports occupancy. */
    public static final int CLASS_OCCUPANCY = 0x40;

    /** Class bit of an interface: a node with sub-nodes. */
    public static final int CLASS_INTERFACE = 0x80;

    /** The id of no node; all bytes zero. */
    public static final NodeId EMPTY = new NodeId(0L);

    /**
     * Reads the seven UID bytes at a data position of a message.
     *
     * @param msg the message holding the id
     * @param index data position of the first byte
     * @return the id
     */
    public static NodeId parse(final Response msg, final int index) {
        var value = 0L;
        for (var i = 0; i < SIZE; i++) {
            value = (value << 8) | msg.getUnsignedByte(index + i);
        }
        return new NodeId(value);
    }

    /**
     * Reads the seven UID bytes at a data position of a message.
     *
     * @param msg the message holding the id
     * @param index data position of the first byte
     * @return the id
     */
    public static NodeId fromMessage(final BidibMessage msg, final int index) {
        var value = 0L;
        for (var i = 0; i < SIZE; i++) {
            value = (value << 8) | msg.getByteAt(index + i);
        }
        return value == 0L ? EMPTY : new NodeId(value);
    }

    /**
     * Returns the id of the node that an identifier names: the low seven bytes of its value,
     * without the hardware type of {@link #getIdentifier(HardwareType, int)}.
     *
     * @param id the identifier
     * @return the id
     */
    public static NodeId of(final Identifier id) {
        final var value = id.getValue() & UID_MASK;
        return value == 0L ? EMPTY : new NodeId(value);
    }

    /** The seven UID bytes of a long. */
    private static final long UID_MASK = 0x00FFFFFFFFFFFFFFL;

    /** Number of product and serial bits, the last four UID bytes. */
    private static final int PRODUCT_SERIAL_BITS = 32;

    /** Number of product id bits when the node gives no other. */
    private static final int DEFAULT_PID_BITS = 16;

    private final long value;

    private NodeId(final long value) {
        this.value = value;
    }

    /**
     * Returns the identifier of the node itself, without hardware type.
     *
     * @return the identifier
     */
    public Identifier getAddress() {
        return Identifier.of(value, Identifier.NO_SUB_INDEX);
    }

    /**
     * Returns whether an identifier names this node.
     *
     * @param id the identifier
     * @return true if the low seven bytes of the identifier are this id
     */
    public boolean matches(final Identifier id) {
        return (id.getValue() & UID_MASK) == value;
    }

    /**
     * Returns the product id: the first of the last four UID bytes, taken as one number high
     * byte first, shifted down to the given number of bits.
     *
     * @param pidBits the number of product id bits
     * @return the product id
     */
    int getProductId(final int pidBits) {
        return (int) ((value & 0xFFFFFFFFL) >>> (PRODUCT_SERIAL_BITS - pidBits));
    }

    /**
     * Returns the serial number: the last UID bytes after the product id, as hex digits.
     *
     * @return the serial number
     */
    public String getSerial() {
        final var serialBits = PRODUCT_SERIAL_BITS - DEFAULT_PID_BITS;
        final var hex = Long.toHexString(value & ((1L << serialBits) - 1)).toUpperCase();
        return "0".repeat(serialBits / 4 - hex.length()) + hex;
    }

    /**
     * Describes the product id of the node.
     *
     * @param pidBits the number of product id bits
     * @param prefix the text before the id
     * @return the prefix and the product id in decimal
     */
    public String describeId(final int pidBits, final String prefix) {
        return prefix + getProductId(pidBits);
    }

    /**
     * Returns a name of the product: the vendor and product id in hex.
     *
     * @return the name
     */
    public String getProductName() {
        return String.format("%02X:%04X", getVendorId(), getProductId(DEFAULT_PID_BITS));
    }

    /**
     * Writes the seven UID bytes, class byte first.
     *
     * @param data the target
     * @param offset the position of the first byte
     */
    public void writeTo(final int[] data, final int offset) {
        for (var i = 0; i < SIZE; i++) {
            data[offset + i] = (int) (value >>> (8 * (SIZE - 1 - i))) & 0xFF;
        }
    }

    /**
     * Returns the class byte, the first of the seven UID bytes.
     *
     * @return the class bits
     */
    public int getClassBits() {
        return (int) (value >>> 48) & 0xFF;
    }

    /**
     * Returns whether this is the id of a node at all.
     *
     * @return true unless all bytes are zero
     */
    public boolean isValid() {
        return value != 0L;
    }

    /**
     * Returns whether the id marks an interface, a node that heads its own
     * node table.
     *
     * @return true if the interface class bit is set
     */
    public boolean isSingleton() {
        return (getClassBits() & CLASS_INTERFACE) != 0;
    }

    /**
     * Returns whether all bytes are zero.
     *
     * @return true for the id of no node
     */
    public boolean isEmpty() {
        return value == 0L;
    }

    /**
     * Returns whether the node heads a node table of its own.
     *
     * @return true if the interface class bit is set
     */
    public boolean hasNodeTable() {
        return isSingleton();
    }

    /**
     * Returns whether the node has sub-nodes.
     *
     * @return true if the interface class bit is set
     */
    public boolean hasHub() {
        return isSingleton();
    }

    /**
     * Returns whether the node reports occupancy.
     *
     * @return true if the occupancy class bit is set
     */
    public boolean hasFeedback() {
        return (getClassBits() & CLASS_OCCUPANCY) != 0;
    }

    /**
     * Returns whether the node has switching functions and with them inputs.
     *
     * @return true if the switching class bit is set
     */
    public boolean hasInputs() {
        return (getClassBits() & CLASS_SWITCHING) != 0;
    }

    /**
     * Returns whether the node is a booster.
     *
     * @return true if the booster class bit is set
     */
    public boolean hasBooster() {
        return (getClassBits() & CLASS_BOOSTER) != 0;
    }

    /**
     * Returns whether the node has accessory functions.
     *
     * @return true if the accessory class bit is set
     */
    public boolean hasAccessories() {
        return (getClassBits() & CLASS_ACCESSORY) != 0;
    }

    /**
     * Returns the vendor byte.
     *
     * @return the vendor id
     */
    public int getVendorId() {
        return getIdPart1();
    }

    /**
     * Returns whether the node drives DCC locomotives.
     *
     * @return true if the drive class bit is set
     */
    public boolean hasDrive() {
        return (getClassBits() & CLASS_DRIVE) != 0;
    }

    /**
     * Returns whether the node programs DCC decoders.
     *
     * @return true if the programming class bit is set
     */
    public boolean hasProgramming() {
        return (getClassBits() & CLASS_PROGRAMMING) != 0;
    }

    /**
     * Returns the class and extended class bytes, the class byte low.
     *
     * @return the first two UID bytes
     */
    public int getIdPart0() {
        return getClassBits() | ((int) (value >>> 40) & 0xFF) << 8;
    }

    /**
     * Returns the vendor byte, the third UID byte.
     *
     * @return the vendor id
     */
    public int getIdPart1() {
        return (int) (value >>> 32) & 0xFF;
    }

    /**
     * Returns the product and serial bytes, the last four UID bytes, the
     * first of them low.
     *
     * @return the product id
     */
    public int getIdPart2() {
        return (int) (value >>> 24) & 0xFF | ((int) (value >>> 16) & 0xFF) << 8 | ((int) (value >>> 8) & 0xFF) << 16
                | ((int) value & 0xFF) << 24;
    }

    /**
     * Returns the identifier of the hardware of the specified type on the
     * node.
     *
     * @param type the hardware type
     * @return the identifier
     */
    public Identifier getIdentifier(final HardwareType type) {
        return getIdentifier(type, Identifier.NO_SUB_INDEX);
    }

    /**
     * Returns the identifier of the hardware of the specified type and
     * sub-index on the node: the id with the type code in the top byte.
     *
     * @param type the hardware type
     * @return the identifier
     */
    public Identifier getIdentifier(final HardwareType type, final int subIndex) {
        return Identifier.of((long) type.getCode() << 56 | value, subIndex);
    }

    /**
     * Returns the id as fourteen hex digits.
     *
     * @return the label
     */
    public String getLabel() {
        final var hex = Long.toHexString(value).toUpperCase();
        return "0".repeat(SIZE * 2 - hex.length()) + hex;
    }

    /**
     * Appends a description of the id.
     *
     * @param buffer the target
     */
    public void appendTo(final StringBuilder buffer) {
        buffer.append("UniqueId=").append(getLabel());
    }

    @Override
    public String toString() {
        return getLabel();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof NodeId && ((NodeId) other).value == value;
    }
}
