/*
 * Supplies the dot patterns for a digit display. populate maps each SignalAspect from D1 to D13,
 * plus ALL, to an array of row masks, and the SegmentedLamp base draws the display from that map.
 * The constructor only sets the base geometry, from three values.
 */
package nl.gallafen.train.signal.draw;

import java.util.EnumMap;

import nl.gallafen.train.model.SignalAspect;

/**
 * Digit display drawn from dot patterns: one array entry per row, one bit per column.
 */
public final class PatternSignal extends SegmentedLamp {

	/**
	 * Each table has seven entries, one per row; the trailing comment names the aspect the table
	 * belongs to.
	 */
	private static final int[] PATTERN_D1 = {     4,  0xc,    4,    4,    4,    4, 0xe }; // 1
	private static final int[] PATTERN_D2 = {    14, 0x11,  0x1,  0x2,  0x4,  0x8, 0x1f }; // 2
	private static final int[] PATTERN_D3 = {    14, 0x11,  0x1,  0x6,  0x1, 0x11,  0xe }; // 3
	private static final int[] PATTERN_D4 = {  0x3,  0x5,  0x9, 0x11, 0x1f,  0x1,  0x1 }; // 4
	private static final int[] PATTERN_D5 = {  0x1f,0x10, 0x1e,  0x1,  0x1, 0x11,  0xe }; // 5
	private static final int[] PATTERN_D6 = {  0xc, 0x10, 0x10, 0x1e, 0x11, 0x11, 0xe }; // 6
	private static final int[] PATTERN_D7 = { 0x1f, 0x11,  0x1,  0x2,  0x4,  0x4,  0x4 }; // 7
	private static final int[] PATTERN_D8 = {    14, 0x11, 0x11,  0xe, 0x11, 0x11, 0xe }; // 8
	private static final int[] PATTERN_D9 = {    14, 0x11, 0x11,  0xf,  0x1,  0x2,  0xc }; // 9
	private static final int[] PATTERN_D10 = {   18, 0x15, 0x15, 0x15, 0x15, 0x15,  18 }; // 10
	private static final int[] PATTERN_D11 = { 0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x11 }; // 11
	private static final int[] PATTERN_D12 = {   18, 0x15, 0x11, 0x12, 0x14, 0x14, 0x17 }; // 12
	private static final int[] PATTERN_D13 = { 0x16, 0x11, 0x11, 0x12, 0x11, 0x11, 0x16 }; // 13
	private static final int[] PATTERN_ALL = { 0xff, 0xff, 0xff, 0xff, 0xff, 0xff, 0xff }; // blocks
	
	/**
	 * New segmented digit picture. The third base value is 0.45 times <tt>dz</tt>.
	 */
	public PatternSignal(double dx, double dy, double dz) {
		// Example: TrackBlockSignal builds one with dz = SMALL_HALF = 0.945, which gives 0.45 ×
		// 0.945 = 0.42525 as the third base value.
		super(dx, dy, 0.45 * dz, dz, 5);
	}
	
	@Override
	protected void populate(EnumMap m) {
		// The map keeps references to these static arrays, so the shared tables must not be
		// changed. Aspects that get no entry here, such as SignalAspect.OFF, have no pattern in
		// this map.
		m.put(SignalAspect.D1, PATTERN_D1);
		m.put(SignalAspect.D2, PATTERN_D2);
		m.put(SignalAspect.D3, PATTERN_D3);
		m.put(SignalAspect.D4, PATTERN_D4);
		m.put(SignalAspect.D5, PATTERN_D5);
		m.put(SignalAspect.D6, PATTERN_D6);
		m.put(SignalAspect.D7, PATTERN_D7);
		m.put(SignalAspect.D8, PATTERN_D8);
		m.put(SignalAspect.D9, PATTERN_D9);
		m.put(SignalAspect.D10, PATTERN_D10);
		m.put(SignalAspect.D11, PATTERN_D11);
		m.put(SignalAspect.D12, PATTERN_D12);
		m.put(SignalAspect.D13, PATTERN_D13);
		m.put(SignalAspect.ALL, PATTERN_ALL);
	}
}
