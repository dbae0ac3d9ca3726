/*
 * Supplies the lamp patterns for a segmented lamp display. The populate override ties each
 * SignalAspect from D1 to D13, plus ALL, to a nine-row bit table, and the constructor fixes the
 * display's size and its eight-lamp row width. The tables are static and the map stores each array
 * by reference, so every instance reads the same arrays, including both digit heads built in
 * SignalShapeBase.
 */
package nl.gallafen.train.signal.draw;

import java.util.EnumMap;

import nl.gallafen.train.model.SignalAspect;

/**
 * Lamp matrix showing one digit at a time. Each digit is nine rows of eight
 * lamps, one int per row and one bit per lamp.
 */
public final class AspectBitmaskTable extends SegmentedLamp {
    /**
     * Every row is 0b11111111, which is 255, so all eight bits in each of the nine rows are set;
     * ALL maps here to light the whole matrix.
     */
    private static final int[] ALL_BITS = {0b11111111, 0b11111111, 0b11111111, 0b11111111, 0b11111111, 0b11111111,
            0b11111111, 0b11111111, 0b11111111};
    /**
     * Each table holds nine ints, one per row, and uses only the low eight bits, so every value
     * lies in 0..255. Keep any new or edited table at nine entries to match the rest.
     */
    private static final int[] D10_BITS = {0b00100110, 0b01101001, 0b10101001, 0b00101001, 0b00101001, 0b00101001,
            0b00101001, 0b00101001, 0b00100110};
    private static final int[] D9_BITS = {0b00011100, 0b00100010, 0b00100010, 0b00100010, 0b00011110, 0b00000010,
            0b00000010, 0b00000100, 0b00011000};
    private static final int[] D7_BITS = {0b00111110, 0b00000010, 0b00000010, 0b00000100, 0b00001000, 0b00010000,
            0b00010000, 0b00010000, 0b00010000};
    private static final int[] D8_BITS = {0b00011100, 0b00100010, 0b00100010, 0b00100010, 0b00011100, 0b00100010,
            0b00100010, 0b00100010, 0b00011100};
    private static final int[] D5_BITS = {0b00111110, 0b00100000, 0b00100000, 0b00111100, 0b00000010, 0b00000010,
            0b00000010, 0b00100010, 0b00011100};
    private static final int[] D3_BITS = {0b00011100, 0b00100010, 0b00000010, 0b00000010, 0b00001100, 0b00000010,
            0b00000010, 0b00100010, 0b00011100};
    private static final int[] D1_BITS = {0b00001000, 0b00011000, 0b00101000, 0b00001000, 0b00001000, 0b00001000, 0b00001000, 0b00001000, 0b00001000};
    private static final int[] D6_BITS = {0b00000100, 0b00001000, 0b00010000, 0b00100000, 0b00111100, 0b00100010, 0b00100010, 0b00100010, 0b00011100};
    private static final int[] D2_BITS = {0b00011100, 0b00100010, 0b00000010, 0b00000010, 0b00000100, 0b00001000, 0b00010000, 0b00100000, 0b00111110};
    private static final int[] D6_BITS_2 = {0b00001100, 0b00010000, 0b00100000, 0b00100000, 0b00111100, 0b00100010, 0b00100010, 0b00100010, 0b00011100};
    private static final int[] D13_BITS = {0b00100110, 0b01101001, 0b10100001, 0b00100001, 0b00100110, 0b00100001, 0b00100001, 0b00101001, 0b00100110};
    private static final int[] D4_BITS = {0b00000010, 0b00000100, 0b00001000, 0b00010000, 0b00100000, 0b01000100, 0b01111110, 0b00000100, 0b00000100};
    private static final int[] D12_BITS = {0b00100110, 0b01101001, 0b10100001, 0b00100001, 0b00100010, 0b00100100, 0b00101000, 0b00101000, 0b00101111};
    private static final int[] D11_BITS = {0b00100010, 0b01100110, 0b10101010, 0b00100010, 0b00100010, 0b00100010, 0b00100010, 0b00100010, 0b00100010};
    private static final int[] SPARE_BITS = {0b00000100, 0b00001100, 0b00010100, 0b00100100, 0b00111110, 0b00000100, 0b00000100, 0b00000100, 0b00000100};
    private static final int[] D9_BITS_2 = {0b00011100, 0b00100010, 0b00100010, 0b00100010, 0b00011110, 0b00000010, 0b00000010, 0b00000010, 0b00011100};

    /**
     * Passes segmentSize times 0.475 as the third argument and segmentSize itself as the fourth.
     * For the 0.735 that SignalShapeBase's heads use, these come to 0.349125 and 0.735. The final
     * 8 matches the eight bits per row in the tables.
     */
    public AspectBitmaskTable(double x, double y, double segmentSize) {
        super(x, y, segmentSize * 0.475, segmentSize, 8);
    }

    /**
     * Aspects not listed here, OFF among them, get no entry. The map is a raw EnumMap, so the
     * compiler does not check that keys are SignalAspect or that values are int arrays.
     */
    @Override
    protected void populate(final EnumMap map) {
        map.put(SignalAspect.D1, D1_BITS);
        map.put(SignalAspect.D2, D2_BITS);
        map.put(SignalAspect.D3, D3_BITS);
        map.put(SignalAspect.D4, D4_BITS);
        map.put(SignalAspect.D5, D5_BITS);
        map.put(SignalAspect.D6, D6_BITS);
        map.put(SignalAspect.D7, D7_BITS);
        map.put(SignalAspect.D8, D8_BITS);
        map.put(SignalAspect.D9, D9_BITS);
        map.put(SignalAspect.D10, D10_BITS);
        map.put(SignalAspect.D11, D11_BITS);
        map.put(SignalAspect.D12, D12_BITS);
        map.put(SignalAspect.D13, D13_BITS);
        map.put(SignalAspect.ALL, ALL_BITS);
    }
}
