/*
 * Holds two fixed 256-entry byte lookup tables, built once when the class loads. ENCODE maps a
 * value 0-255 to a Motorola byte: index 0 is a fixed constant, indices 1-79 are computed by
 * trinaryPattern, and the rest are listed literally. DECODE is then filled as the reverse of
 * ENCODE. encode and decode only look values up, returning 0 for out-of-range input and always
 * giving an unsigned result from 0 to 255. The class cannot be instantiated.
 */
package nl.gallafen.train.motorola;

/**
 * Motorola byte lookup tables.
 */
public final class MotorolaTable {

    /**
     * Stored as signed bytes to keep each table at 256 bytes; every reader masks with 0xFF to get
     * the unsigned value back.
     */
    private static final byte[] ENCODE;
    private static final byte[] DECODE;

    /**
     * Index 0 is 0xAA, 1-79 are trinary patterns, the rest are fixed values. DECODE is
     * the reverse lookup of ENCODE.
     */
    static {
        ENCODE = new byte[256];
        DECODE = new byte[256];

        ENCODE[0] = (byte) 0xAA;
        // Four base-3 digits cover 0 to 80, so every i here fits in eight bits at two bits per
        // digit.
        for (int i = 1; i < 80; i++) {
            int tri = trinaryPattern(i);
            ENCODE[i] = (byte) tri;
        }

        // Indices 80 through 255 are plain constants; those above 0x7F need the (byte) cast
        // because Java bytes are signed.
        ENCODE[80] = 0;
        ENCODE[81] = 64;
        ENCODE[82] = 96;
        ENCODE[83] = 80;
        ENCODE[84] = 112;
        ENCODE[85] = 72;
        ENCODE[86] = 104;
        ENCODE[87] = 88;
        ENCODE[88] = 120;
        ENCODE[89] = 68;
        ENCODE[90] = 100;
        ENCODE[91] = 84;
        ENCODE[92] = 116;
        ENCODE[93] = 76;
        ENCODE[94] = 108;
        ENCODE[95] = 92;
        ENCODE[96] = 124;
        ENCODE[97] = 66;
        ENCODE[98] = 98;
        ENCODE[99] = 82;
        ENCODE[100] = 114;
        ENCODE[101] = 74;
        ENCODE[102] = 106;
        ENCODE[103] = 90;
        ENCODE[104] = 122;
        ENCODE[105] = 70;
        ENCODE[106] = 102;
        ENCODE[107] = 86;
        ENCODE[108] = 118;
        ENCODE[109] = 78;
        ENCODE[110] = 110;
        ENCODE[111] = 94;
        ENCODE[112] = 126;
        ENCODE[113] = 65;
        ENCODE[114] = 97;
        ENCODE[115] = 81;
        ENCODE[116] = 113;
        ENCODE[117] = 73;
        ENCODE[118] = 105;
        ENCODE[119] = 89;
        ENCODE[120] = 121;
        ENCODE[121] = 69;
        ENCODE[122] = 101;
        ENCODE[123] = 85;
        ENCODE[124] = 117;
        ENCODE[125] = 77;
        ENCODE[126] = 109;
        ENCODE[127] = 93;
        ENCODE[128] = 125;
        ENCODE[129] = 67;
        ENCODE[130] = 99;
        ENCODE[131] = 83;
        ENCODE[132] = 115;
        ENCODE[133] = 75;
        ENCODE[134] = 107;
        ENCODE[135] = 91;
        ENCODE[136] = 123;
        ENCODE[137] = 71;
        ENCODE[138] = 103;
        ENCODE[139] = 87;
        ENCODE[140] = 119;
        ENCODE[141] = 79;
        ENCODE[142] = 111;
        ENCODE[143] = 95;
        ENCODE[144] = 127;
        ENCODE[145] = 16;
        ENCODE[146] = 24;
        ENCODE[147] = 20;
        ENCODE[148] = 28;
        ENCODE[149] = 18;
        ENCODE[150] = 26;
        ENCODE[151] = 22;
        ENCODE[152] = 30;
        ENCODE[153] = 17;
        ENCODE[154] = 25;
        ENCODE[155] = 21;
        ENCODE[156] = 29;
        ENCODE[157] = 19;
        ENCODE[158] = 27;
        ENCODE[159] = 23;
        ENCODE[160] = 31;
        ENCODE[161] = (byte) 0xD0;
        ENCODE[162] = (byte) 0xD8;
        ENCODE[163] = (byte) 0xD4;
        ENCODE[164] = (byte) 0xDC;
        ENCODE[165] = (byte) 0xD2;
        ENCODE[166] = (byte) 0xDA;
        ENCODE[167] = (byte) 0xD6;
        ENCODE[168] = (byte) 0xDE;
        ENCODE[169] = (byte) 0xD1;
        ENCODE[170] = (byte) 0xD9;
        ENCODE[171] = (byte) 0xD5;
        ENCODE[172] = (byte) 0xDD;
        ENCODE[173] = (byte) 0xD3;
        ENCODE[174] = (byte) 0xDB;
        ENCODE[175] = (byte) 0xD7;
        ENCODE[176] = (byte) 0xDF;
        ENCODE[177] = (byte) 0x90;
        ENCODE[178] = (byte) 0x98;
        ENCODE[179] = (byte) 0x94;
        ENCODE[180] = (byte) 0x9C;
        ENCODE[181] = (byte) 0x92;
        ENCODE[182] = (byte) 0x9A;
        ENCODE[183] = (byte) 0x96;
        ENCODE[184] = (byte) 0x9E;
        ENCODE[185] = (byte) 0x91;
        ENCODE[186] = (byte) 0x99;
        ENCODE[187] = (byte) 0x95;
        ENCODE[188] = (byte) 0x9D;
        ENCODE[189] = (byte) 0x93;
        ENCODE[190] = (byte) 0x9B;
        ENCODE[191] = (byte) 0x97;
        ENCODE[192] = (byte) 0x9F;
        ENCODE[193] = 4;
        ENCODE[194] = 6;
        ENCODE[195] = 5;
        ENCODE[196] = 7;
        ENCODE[197] = (byte) 0xC4;
        ENCODE[198] = (byte) 0xC6;
        ENCODE[199] = (byte) 0xC5;
        ENCODE[200] = (byte) 0xC7;
        ENCODE[201] = (byte) 0x84;
        ENCODE[202] = (byte) 0x86;
        ENCODE[203] = (byte) 0x85;
        ENCODE[204] = (byte) 0x87;
        ENCODE[205] = 52;
        ENCODE[206] = 54;
        ENCODE[207] = 53;
        ENCODE[208] = 55;
        ENCODE[209] = (byte) 0xF4;
        ENCODE[210] = (byte) 0xF6;
        ENCODE[211] = (byte) 0xF5;
        ENCODE[212] = (byte) 0xF7;
        ENCODE[213] = (byte) 0xB4;
        ENCODE[214] = (byte) 0xB6;
        ENCODE[215] = (byte) 0xB5;
        ENCODE[216] = (byte) 0xB7;
        ENCODE[217] = 36;
        ENCODE[218] = 38;
        ENCODE[219] = 37;
        ENCODE[220] = 39;
        ENCODE[221] = (byte) 0xE4;
        ENCODE[222] = (byte) 0xE6;
        ENCODE[223] = (byte) 0xE5;
        ENCODE[224] = (byte) 0xE7;
        ENCODE[225] = (byte) 0xA4;
        ENCODE[226] = (byte) 0xA6;
        ENCODE[227] = (byte) 0xA5;
        ENCODE[228] = (byte) 0xA7;
        ENCODE[229] = 1;
        ENCODE[230] = (byte) 0xC1;
        ENCODE[231] = (byte) 0x81;
        ENCODE[232] = 49;
        ENCODE[233] = (byte) 0xF1;
        ENCODE[234] = (byte) 0xB1;
        ENCODE[235] = 33;
        ENCODE[236] = (byte) 0xE1;
        ENCODE[237] = (byte) 0xA1;
        ENCODE[238] = 13;
        ENCODE[239] = (byte) 0xCD;
        ENCODE[240] = (byte) 0x8D;
        ENCODE[241] = 61;
        ENCODE[242] = (byte) 0xFD;
        ENCODE[243] = (byte) 0xBD;
        ENCODE[244] = 45;
        ENCODE[245] = (byte) 0xED;
        ENCODE[246] = (byte) 0xAD;
        ENCODE[247] = 9;
        ENCODE[248] = (byte) 0xC9;
        ENCODE[249] = (byte) 0x89;
        ENCODE[250] = 57;
        ENCODE[251] = (byte) 0xF9;
        ENCODE[252] = (byte) 0xB9;
        ENCODE[253] = 41;
        ENCODE[254] = (byte) 0xE9;
        ENCODE[255] = (byte) 0xA9;

        // The inverse is built by scanning ENCODE in index order. If two indices produce the same
        // byte, the higher index overwrites the lower in DECODE. A byte that no index produces
        // keeps DECODE's default of 0.
        for (int i = 0; i < ENCODE.length; i++) {
            // Without the mask, a byte such as 0xC0 would read as -64 and index DECODE out of
            // bounds.
            int v = ENCODE[i] & 0xFF;
            DECODE[v] = (byte) i;
        }
    }

    /**
     * Encodes {@code n} as four base-3 digits, least significant first, two bits per
     * digit (1 becomes 11, 2 becomes 10, 0 stays 00).
     */
    private static int trinaryPattern(int n) {
        // Worked example, n = 5. Step 0: digit 2, c = 2, e = 1. Step 1: digit 1, c = (2 << 2) | 3
        // = 11, e = 0. Steps 2 and 3: only shift, giving c = 44 and then 176 (0xB0). Likewise n =
        // 1 gives 0xC0.
        int i;
        int e = n;
        int c = 0;

        // Always four rounds, even after e reaches 0, so the first digit ends up in the top two
        // bits of the byte.
        for (i = 0; i < 4; i++) {
            int d = e % 3;
            e /= 3;
            // Shift before setting the new digit, so earlier digits move toward the high end.
            c <<= 2;

            switch (d) {
                case 1:
                    c |= 3;
                    break;
                case 2:
                    c |= 2;
                    break;
                // Digit 0 leaves the pair as 00.
                default:
                    break;
            }
        }

        return c;
    }

    /**
     * Encode value to the Motorola equivalant.
     *
     * @param value the value
     * @return the encoded value
     */
    public static int encode(int value) {
        // Any value outside 0-255 returns 0 instead of throwing. That 0 looks the same as a real
        // table entry of 0.
        if (value < 0 || value >= ENCODE.length) {
            return 0;
        }
        // The mask turns the stored signed byte back into 0-255.
        return ENCODE[value] & 0xFF;
    }

    /**
     * Decode Motorola equivalant back to int value.
     *
     * @param value the Motorola value
     * @return the integer value
     */
    public static int decode(int value) {
        // Same bounds rule as encode: input outside 0-255 gives 0.
        if (value < 0 || value >= DECODE.length) {
            return 0;
        }
        return DECODE[value] & 0xFF;
    }

    /**
     * Private constructor; the class is only a holder for static tables and lookups.
     */
    private MotorolaTable() {
    }

}
