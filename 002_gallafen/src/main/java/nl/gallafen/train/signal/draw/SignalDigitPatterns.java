/*
 * Supplies the dot-matrix glyphs shown by signal heads: thirteen numbered patterns, L, V and a
 * fully lit ALL pattern, each keyed by a SignalAspect. The constructor fixes the grid at 16 rows
 * and derives two sizes from one spacing value. populate fills the inherited lookup map that turns
 * an aspect into its rows.
 */
package nl.gallafen.train.signal.draw;

import java.util.EnumMap;

import nl.gallafen.train.model.SignalAspect;

public final class SignalDigitPatterns extends SegmentedLamp {
    // Each glyph is 16 rows, every row a bit mask of lit points
    private static final int[] digit1Rows = {128, 384, 896, 1920, 3456, 384, 384, 384, 384, 384, 384, 384, 384, 384, 384, 384};
    /**
     * Every array here holds exactly 16 rows, matching the row count passed to the superclass, so
     * a glyph of another length would not fit that grid.
     */
    private static final int[] digit2Rows = {2032, 4088, 7196, 6156, 12, 24, 48, 96, 192, 384, 768, 1536, 3072, 6144, 8184, 8184};
    private static final int[] digit3Rows = {2016, 4080, 6200, 6168, 24, 24, 56, 496, 496, 56, 24, 24, 6168, 6200, 4080, 2016};
    private static final int[] digit4Rows = {24, 48, 96, 192, 384, 768, 1536, 3072, 6144, 12336, 12336, 16380, 16380, 48, 48, 48};
    private static final int[] digit5Rows = {8184, 8184, 6144, 6144, 6144, 8160, 8176, 56, 24, 24, 24, 24, 6168, 7224, 4080, 2016};
    private static final int[] digit6Rows = {192, 384, 768, 1536, 3072, 6144, 6144, 8160, 8176, 6168, 6168, 6168, 6168, 6168, 4080, 2016};
    private static final int[] digit7Rows = {8184, 8184, 24, 24, 24, 48, 96, 192, 384, 768, 1536, 1536, 1536, 1536, 1536, 1536};
    private static final int[] digit8Rows = {2016, 4080, 7224, 6168, 6168, 6168, 3120, 2016, 2016, 3120, 6168, 6168, 6168, 7224, 4080, 2016};
    private static final int[] digit9Rows = {2016, 4080, 6168, 6168, 6168, 6168, 6168, 4088, 2040, 24, 24, 24, 48, 96, 960, 1920};
    private static final int[] digit10Rows = {2168, 6396, 14798, 31110, 55686, 6534, 6534, 6534, 6534, 6534, 6534, 6534, 6534, 6606, 6396, 6264};
    private static final int[] digit11Rows = {2052, 6156, 14364, 30780, 55404, 6156, 6156, 6156, 6156, 6156, 6156, 6156, 6156, 6156, 6156, 6156};
    private static final int[] digit12Rows = {2168, 6396, 14798, 31110, 55302, 6150, 6156, 6168, 6192, 6240, 6336, 6528, 6528, 6528, 6654, 6654};
    private static final int[] digit13Rows = {2168, 6396, 14734, 31110, 55302, 6150, 6158, 6268, 6268, 6158, 6150, 6150, 6534, 6606, 6396, 6264};
    private static final int[] lRows = {0, 0, 0, 0, 0, 65535, 65535, 65535, 65535, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] vRows = {24582, 24582, 12300, 12300, 12300, 6168, 6168, 6168, 3120, 3120, 3120, 1632, 1632, 1632, 960, 384};
    /**
     * Every row is 65535, which has all 16 low bits set, so the whole grid lights.
     */
    private static final int[] allRows = {65535, 65535, 65535, 65535, 65535, 65535, 65535, 65535, 65535, 65535, 65535, 65535, 65535, 65535, 65535, 65535};

    public SignalDigitPatterns(double x, double y, double spacing) {
        // The third argument is 0.475 of the spacing; for a spacing of 0.525 that is 0.249375.
        super(x, y, spacing * 0.475, spacing, 16);
    }

    @Override
    protected void populate(EnumMap map) {
        map.put(SignalAspect.D1, digit1Rows);
        map.put(SignalAspect.D2, digit2Rows);
        map.put(SignalAspect.D3, digit3Rows);
        map.put(SignalAspect.D4, digit4Rows);
        map.put(SignalAspect.D5, digit5Rows);
        map.put(SignalAspect.D6, digit6Rows);
        map.put(SignalAspect.D7, digit7Rows);
        map.put(SignalAspect.D8, digit8Rows);
        map.put(SignalAspect.D9, digit9Rows);
        map.put(SignalAspect.D10, digit10Rows);
        map.put(SignalAspect.D11, digit11Rows);
        map.put(SignalAspect.D12, digit12Rows);
        map.put(SignalAspect.D13, digit13Rows);
        map.put(SignalAspect.L, lRows);
        map.put(SignalAspect.V, vRows);
        map.put(SignalAspect.ALL, allRows);
    }
}
