/*
 * Supplies nine-row, eight-column lamp patterns to LampMatrix and ties each one to a SignalAspect.
 * The LampMatrix constructor calls initPatterns, which fills the map from the static arrays.
 * LampMatrix.draw then looks up the requested aspect and lights one lamp for each set bit of each
 * row. The map is filled while the superclass constructor is still running, so the patterns can
 * only come from static data such as these arrays, never from instance fields.
 */
package nl.gallafen.train.signal;

import java.util.EnumMap;

import nl.gallafen.train.model.SignalAspect;

/**
 * Dot-matrix lamp grid: D1..D13 glyphs selectable via {@link SignalAspect}.
 * Each row value is a bitmask where bit 0 is the right-most lamp in the 8-lamp row.
 */
public final class AspectGrid extends LampMatrix
{
    /**
     * Each array holds nine row masks, drawn in order with y growing by one spacing per row. Only
     * the low eight bits are read, one per column, so 0b001000 lights only column 3, the fourth
     * lamp counted from the right.
     */
    private static final int ROW_A[] = new int[]
    {
        0b001000,
        0b011000,
        0b101000,
        0b001000,
        0b001000,
        0b001000,
        0b001000,
        0b001000,
        0b001000
    };
    private static final int ROW_B[] = new int[]
    {
        0b011100,
        0b100010,
        0b000010,
        0b000010,
        0b000100,
        0b001000,
        0b010000,
        0b100000,
        0b111110
    };
    private static final int ROW_C[] = new int[]
    {
        0b011100,
        0b100010,
        0b000010,
        0b000010,
        0b001100,
        0b000010,
        0b000010,
        0b100010,
        0b011100
    };
    private static final int ROW_D[] = new int[]
    {
        0b000010,
        0b000100,
        0b001000,
        0b010000,
        0b100000,
        0b1000100,
        0b1111110,
        0b000100,
        0b000100
    };
    private static final int ROW_E[] = new int[]
    {
        0b000100,
        0b001100,
        0b010100,
        0b100100,
        0b111110,
        0b000100,
        0b000100,
        0b000100,
        0b000100
    };
    private static final int ROW_F[] = new int[]
    {
        0b111110,
        0b100000,
        0b100000,
        0b111100,
        0b000010,
        0b000010,
        0b000010,
        0b100010,
        0b011100
    };
    private static final int ROW_G[] = new int[]
    {
        0b000100,
        0b001000,
        0b010000,
        0b100000,
        0b111100,
        0b100010,
        0b100010,
        0b100010,
        0b011100
    };
    private static final int ROW_H[] = new int[]
    {
        0b001100,
        0b010000,
        0b100000,
        0b100000,
        0b111100,
        0b100010,
        0b100010,
        0b100010,
        0b011100
    };
    private static final int ROW_I[] = new int[]
    {
        0b111110,
        0b000010,
        0b000010,
        0b000100,
        0b001000,
        0b010000,
        0b010000,
        0b010000,
        0b010000
    };
    private static final int ROW_J[] = new int[]
    {
        0b011100,
        0b100010,
        0b100010,
        0b100010,
        0b011100,
        0b100010,
        0b100010,
        0b100010,
        0b011100
    };
    private static final int ROW_K[] = new int[]
    {
        0b011100,
        0b100010,
        0b100010,
        0b100010,
        0b011110,
        0b000010,
        0b000010,
        0b000100,
        0b011000
    };
    private static final int ROW_L[] = new int[]
    {
        0b011100,
        0b100010,
        0b100010,
        0b100010,
        0b011110,
        0b000010,
        0b000010,
        0b000010,
        0b011100
    };
    private static final int ROW_M[] = new int[]
    {
        0b100110,
        0b1101001,
        0b10101001,
        0b101001,
        0b101001,
        0b101001,
        0b101001,
        0b101001,
        0b100110
    };
    private static final int ROW_N[] = new int[]
    {
        0b100010,
        0b1100110,
        0b10101010,
        0b100010,
        0b100010,
        0b100010,
        0b100010,
        0b100010,
        0b100010
    };
    private static final int ROW_O[] = new int[]
    {
        0b100110,
        0b1101001,
        0b10100001,
        0b100001,
        0b100010,
        0b100100,
        0b101000,
        0b101000,
        0b101111
    };
    private static final int ROW_P[] = new int[]
    {
        0b100110,
        0b1101001,
        0b10100001,
        0b100001,
        0b100110,
        0b100001,
        0b100001,
        0b101001,
        0b100110
    };
    /**
     * Every one of the eight bits is set in all nine rows, so drawing ALL lights all 72 lamps of
     * the grid.
     */
    private static final int ROW_ALL[] = new int[]
    {
        0b11111111,
        0b11111111,
        0b11111111,
        0b11111111,
        0b11111111,
        0b11111111,
        0b11111111,
        0b11111111,
        0b11111111
    };

    /**
     * Passes 0.475 * cellSize as the lamp radius, cellSize as the lamp spacing and eight columns.
     * For cellSize 2.0 the radius is 0.95, so two neighbouring lamps 2.0 apart leave a gap of 0.1
     * between their edges. Width and height are the anchor on which LampMatrix.draw centres the
     * columns and from which it starts the rows.
     */
    public AspectGrid(final double width, final double height, final double cellSize)
    {
        super(width, height, 0.95 * 0.5 * cellSize, cellSize, 8);
    }

    /**
     * ROW_E, ROW_H and ROW_L are never put into the map, so no SignalAspect selects them.
     */
    @Override
    protected void initPatterns(final EnumMap patterns)
    {
        // Any SignalAspect not put here makes draw() return without drawing anything.
        patterns.put(SignalAspect.D1, ROW_A);
        patterns.put(SignalAspect.D2, ROW_B);
        patterns.put(SignalAspect.D3, ROW_C);
        patterns.put(SignalAspect.D4, ROW_D);
        // From D5 onward the Dn index and the array letter no longer match: D5 takes ROW_F, D7
        // takes ROW_I and D10 takes ROW_M, because the skipped arrays are left out of the
        // sequence.
        patterns.put(SignalAspect.D5, ROW_F);
        patterns.put(SignalAspect.D6, ROW_G);
        patterns.put(SignalAspect.D7, ROW_I);
        patterns.put(SignalAspect.D8, ROW_J);
        patterns.put(SignalAspect.D9, ROW_K);
        patterns.put(SignalAspect.D10, ROW_M);
        patterns.put(SignalAspect.D11, ROW_N);
        patterns.put(SignalAspect.D12, ROW_O);
        patterns.put(SignalAspect.D13, ROW_P);
        // ALL is the fourteenth entry, so the map ends with 14 aspects and getLampTotal() reports
        // 8 * 14 = 112.
        patterns.put(SignalAspect.ALL, ROW_ALL);
    }
}
