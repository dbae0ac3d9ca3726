package nl.gallafen.train.util;

import java.io.PrintWriter;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Position;
import nl.gallafen.util.ValueParser;

import org.jetbrains.annotations.NotNull;

/**
 * Grouping of addresses
 */
public final class Grouping {

    /**
     * Invalid grouping
     */
    public static final Grouping INVALID = new Grouping(0);

    /**
     * Normal grouping
     */
    public static final Grouping NORMAL = new Grouping(0);

    /**
     * Grouping by 2
     */
    public static final Grouping BY_2 = new Grouping(2);

    /**
     * Grouping by 4
     */
    public static final Grouping BY_4 = new Grouping(4);

    /**
     * Grouping by 6
     */
    public static final Grouping BY_6 = new Grouping(6);

    /**
     * Grouping by 8
     */
    public static final Grouping BY_8 = new Grouping(8);

    /**
     * Grouping by 10
     */
    public static final Grouping BY_10 = new Grouping(10);

    /**
     * Grouping by 16
     */
    public static final Grouping BY_16 = new Grouping(16);

    /**
     * Grouping by 32
     */
    public static final Grouping BY_32 = new Grouping(32);

    /**
     * Grouping by 64
     */
    public static final Grouping BY_64 = new Grouping(64);

    /**
     * Grouping by 128
     */
    public static final Grouping BY_128 = new Grouping(128);

    /**
     * Default grouping for pairs of addresses
     */
    public static final Grouping DEFAULT_PAIR = BY_2;

    /**
     * Default grouping for quads of addresses
     */
    public static final Grouping DEFAULT_QUAD = BY_4;

    /**
     * Binary grouping not in blocks
     */
    public static final Grouping BINARY_PLAIN = new Grouping(0, 0, Style.BINARY);

    /**
     * Binary grouping in blocks of 8 bits
     */
    public static final Grouping BINARY_BY_8 = new Grouping(0, 8, Style.BINARY);

    /**
     * Grouping to show octets (8 bits)
     */
    public static final Grouping OCTETS = BY_8;

    /**
     * Grouping to show hexes (16 bits)
     */
    public static final Grouping HEXES = BY_16;

    /**
     * Grouping by 8
     */
    public static final Grouping OCTETS_BACK = BY_8;

    /**
     * Grouping by 16
     */
    public static final Grouping HEXES_BACK = BY_16;

    /**
     * Grouping by 1000 in blocks of 16 per block
     */
    public static final Grouping BLOCK_1000_BY_16 = new Grouping(1000, 16, Style.DEFAULT);

    /**
     * Zero means no block prefix: addresses are never split into numbered blocks when formatting
     * or parsing.
     */
    private final int blockSize;
    /**
     * Zero means ungrouped: addresses are shown as a plain number instead of group.position.
     */
    private final int groupSize;
    private final Style style;

    /**
     * Get the normal grouping
     */
    @NotNull
    public static Grouping getNormal() {
        // Returns the shared constant, so identity checks against NORMAL hold for every caller.
        return NORMAL;
    }

    /**
     * Get grouping by size
     */
    @NotNull
    public static Grouping of(int size) {
        // Find constant or create
        if (size < 0) {
            // Negative sizes map to INVALID, the only instance isInvalid() recognises; INVALID
            // still equals NORMAL because both hold the same fields.
            return INVALID;
        }
        final Grouping group;
        switch (size) {
            case 0: group = NORMAL; break;
            case 2: group = BY_2; break;
            case 4: group = BY_4; break;
            case 6: group = BY_6; break;
            case 8: group = BY_8; break;
            case 10: group = BY_10; break;
            case 16: group = BY_16; break;
            case 32: group = BY_32; break;
            case 64: group = BY_64; break;
            case 128: group = BY_128; break;
            default:
                // Sizes without a constant get a fresh instance each call, so compare these with
                // equals, not ==.
                group = new Grouping(size);
                break;
        }
        return group;
    }

    /**
     * Plain groupings never have a block size and always use the default style.
     */
    private Grouping(int groupSize) {
        this(0, groupSize, Style.DEFAULT);
    }

    private Grouping(int blockSize, int groupSize, @NotNull Style style) {
        this.blockSize = blockSize;
        this.groupSize = groupSize;
        this.style = style;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public boolean isGrouped() {
        return groupSize > 0;
    }

    /**
     * Whether this is the grouping of a device that has none of its own, so that the grouping is
     * taken from elsewhere.
     */
    public boolean isAutomatic() {
        return this == INVALID;
    }

    /**
     * Whether a prefix is set apart from addresses of this grouping by a space: their blocks and
     * binary sides are already set apart by a dot.
     */
    public boolean isSpaceSeparated() {
        return blockSize > 0 || style.isBinary();
    }

    public int getGroupSize() {
        return groupSize;
    }

    @NotNull
    public Style getStyle() {
        return style;
    }

    // Parse address
    public int parse(String address) {
        // Null or empty text parses to 0, the same value appendAddress prints for "no address".
        if (address == null || address.isEmpty()) {
            return 0;
        }

        // Without a dot the whole text is a plain number, and grouping and blocks are ignored.
        int first = address.indexOf('.');
        if (first < 0) {
            // Use simple parse method
            return ValueParser.parseInt(address.trim(), 0);
        }

        // Unfold
        String am;
        String at;
        String ag;
        // One dot reads as group.position; two dots read as block.group.position. Any further dots
        // stay in the position part and are left to ValueParser.
        final int second = address.indexOf('.', first + 1);
        if (second < 0) {
            am = "";
            at = address.substring(0, first).trim();
            ag = address.substring(first + 1).trim();
        } else {
            // Unlike the other parts, the block part is not trimmed before parsing.
            am = address.substring(0, first);
            at = address.substring(first + 1, second).trim();
            ag = address.substring(second + 1).trim();
        }

        // Calculate address
        int result = ValueParser.parseInt(ag, 0);
        // Group numbers are 1-based, so group 1 adds nothing. With group size 8, "3.5" gives 5 + 2
        // * 8 = 21.
        if (groupSize > 0) {
            final int m = ValueParser.parseInt(at, 0);
            // Group 0 or a negative group is treated like group 1 rather than subtracting.
            if (m > 1) {
                // Add until start of group
                result += (m - 1) * groupSize;
            }
        }
        // The block number is added as given, with no minus one. With block size 1000 and group
        // size 16, "2.1.5" gives 5 + 2000 = 2005, and format(2005) prints "2.1.5" again.
        if (blockSize > 0) {
            final int nm = ValueParser.parseInt(am, 0);
            // Text holding a block part is still accepted when blockSize is 0; that part is then
            // dropped.
            if (nm > 0) {
                // Add until start of block
                result += nm * blockSize;
            }
        }
        // Return value
        return result;
    }

    public String format(int address) {
        // Preallocate
        final StringBuilder builder = new StringBuilder(8);
        appendAddress(builder, address);
        // Result
        return builder.toString();
    }

    public void appendAddress(@NotNull StringBuilder builder, int address) {
        // Check if value present
        if (address <= 0) {
            // Zero and negative addresses both print as "0", as in printAddress.
            builder.append("0");
            return;
        }

        // Check number format
        final int a;
        if (blockSize > 0) {
            // Get block prefix
            final int block = (address - 1) / blockSize;
            // Block prefix if needed
            if (block > 0) {
                builder.append(block);
                builder.append('.');
            }
            // Apply to remainder
            a = ((address - 1) % blockSize) + 1;
        } else {
            a = address;
        }

        // Append grouped
        appendGroup(builder, a);
    }

    /**
     * Same as appendAddress but drops the block prefix, so addresses in different blocks can print
     * alike.
     */
    public void appendWithinGroup(@NotNull StringBuilder builder, int address) {
        // Check if value present
        if (address <= 0) {
            builder.append("0");
            return;
        }

        // Check number format
        final int a;
        if (blockSize > 0) {
            // Apply to remainder
            a = ((address - 1) % blockSize) + 1;
        } else {
            a = address;
        }

        // Append grouped
        appendGroup(builder, a);
    }

    private void appendGroup(@NotNull final StringBuilder builder, int a) {
        if (isGrouped()) {
            // Both group and position are 1-based. With group size 8, 21 gives "3.5" and 8 gives
            // "1.8".
            builder.append(((a - 1) / groupSize) + 1);
            builder.append('.');
            builder.append(((a - 1) % groupSize) + 1);
        } else {
            builder.append(a);
        }
    }

    public void appendDirection(@NotNull final StringBuilder builder, @NotNull final AccessoryColor request) {
        // A direction that is neither green nor red appends nothing.
        if (request.isGreen()) {
            // Binary style writes the direction as a bit suffix; other styles write a letter.
            builder.append(style.isBinary() ? ".0" : "g");
        } else if (request.isRed()) {
            builder.append(style.isBinary() ? ".1" : "r");
        }
    }

    /**
     * Appends the address of a position and then its side.
     */
    public void appendPair(@NotNull final StringBuilder builder, @NotNull final Position pair) {
        appendAddress(builder, pair.getAddress());
        appendDirection(builder, pair.getState());
    }

    public void appendRange(@NotNull final StringBuilder builder, @NotNull final Address range) {
        appendAddress(builder, range.getNumber());
        appendDirection(builder, range.getDirection());
    }

    /**
     * This copies appendAddress's formatting onto a writer, so the two methods must be kept in step
     * by hand.
     */
    public void printAddress(@NotNull final PrintWriter writer, int address) {
        // Check if value present
        if (address <= 0) {
            writer.print("0");
            return;
        }

        // Check number format
        final int a;
        if (blockSize > 0) {
            // Get block prefix
            final int block = (address - 1) / blockSize;
            // Block prefix if needed
            if (block > 0) {
                writer.print(block);
                writer.print('.');
            }
            // Apply to remainder
            a = ((address - 1) % blockSize) + 1;
        } else {
            a = address;
        }

        // Print in grouped format
        if (isGrouped()) {
            writer.print(((a - 1) / groupSize) + 1);
            writer.print('.');
            writer.print(((a - 1) % groupSize) + 1);
        } else {
            writer.print(a);
        }
    }

    public void printDirection(@NotNull final PrintWriter writer, @NotNull final AccessoryColor request) {
        // Write
        if (request.isGreen()) {
            writer.print(style.isBinary() ? ".0" : "g");
        } else if (request.isRed()) {
            writer.print(style.isBinary() ? ".1" : "r");
        }
    }

    public void printRange(@NotNull final PrintWriter writer, @NotNull final Address range) {
        printAddress(writer, range.getNumber());
        printDirection(writer, range.getDirection());
    }

    @Override
    public int hashCode() {
        // Style is left out of the hash, so BINARY_PLAIN and NORMAL hash alike. That is allowed,
        // since equals still tells them apart.
        return blockSize ^ groupSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final Grouping other = (Grouping) obj;
        return (blockSize == other.blockSize) && (groupSize == other.groupSize) && (style == other.style);
    }

    @Override
    public String toString() {
        // The text shows neither the block size nor the style, so different groupings can print
        // the same.
        return isGrouped() ? "Grouped by " + groupSize : "Normal";
    }

    public boolean isInvalid() {
        // This is an identity test: only the INVALID constant counts, never an equal instance.
        return this == INVALID;
    }
}
