package nl.gallafen.train.loconet;

/**
 * The length of a LocoNet message, told by bits 6 and 5 of its opcode: 2, 4 or 6 bytes, or a
 * variable length that the byte after the opcode gives.
 */
final class LengthTable {

    private LengthTable() {
    }

    /**
     * @return the length of the messages with the opcode, including opcode and checksum, or 0
     *         when the size byte after the opcode gives it.
     */
    static int lengthOf(final int opcode) {
        switch ((opcode >> 5) & 0x03) {
            case 0:
                return 2;
            case 1:
                return 4;
            case 2:
                return 6;
            default:
                return 0;
        }
    }
}
