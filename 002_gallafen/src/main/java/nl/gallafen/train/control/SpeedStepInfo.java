/*
 * Immutable pair of bit masks describing a function update for a locomotive: the new mask, and a
 * second base mask whose content depends on the factory. No address is captured; identifier,
 * config and step count are read live from the locomotive.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.DecoderConfig;

public final class SpeedStepInfo {

	private final Locomotive loc;
	private final BitMask speedStepsOverride;
	private final BitMask speedSteps;
	private final int index;

	public static SpeedStepInfo forLoc(Locomotive loc) {
		return new SpeedStepInfo(loc, BitMask.ALL_ONES, BitMask.EMPTY, -1);
	}

	public static SpeedStepInfo forLocCurrent(Locomotive loc) {
		BitMask st = loc.getFunctionGroup();
		return forSpeedSteps(loc, st);
	}

	public static SpeedStepInfo forSpeedSteps(Locomotive loc, BitMask st) {
		// XOR marks the bits where the new mask differs from the sound group. Example: sound
		// 0b0110 and new 0b0011 give 0b0101.
		BitMask apply = loc.getSoundGroup().xorWith(st);
		return new SpeedStepInfo(loc, apply, st, -1);
	}

	public static SpeedStepInfo forFunction(Locomotive loc, int index, boolean flag) {
		BitMask st = loc.getFunctionGroup();
		// Example: index 2 with flag true gives a mask with bit 2 cleared and one with bit 2 set,
		// with all other bits as they are now.
		BitMask off = st.set(index, !flag);
		BitMask on = st.set(index, flag);
		return new SpeedStepInfo(loc, off, on, index);
	}

	public static SpeedStepInfo forSteps(Locomotive loc, BitMask st) {
		// A null base makes getBaseSteps read the locomotive's function group when called.
		return new SpeedStepInfo(loc, null, st, -1);
	}

	private SpeedStepInfo(Locomotive loc, BitMask st, BitMask padded, int index) {
		this.loc = loc;
		this.speedStepsOverride = st;
		this.speedSteps = padded;
		this.index = index;
	}

	public Locomotive getLoc() {
		return loc;
	}

	public DecoderConfig getConfig() {
		return loc.getProfile2();
	}

	public Identifier getAddress() {
		return loc.getIdentifier();
	}

	public final int getStepCount() {
		return loc.getSoundGroup().last();
	}

	public boolean hasStep(int step) {
		return speedSteps.get(step);
	}

	public int getSpeedStep(int i, int count) {
		return (int) speedSteps.getBits(i, count);
	}

	public int convertSteps(int... steps) {
		return (int) speedSteps.fromIndices(steps);
	}

	public BitMask getSteps() {
		return speedSteps;
	}

	public BitMask getBaseSteps() {
		return speedStepsOverride != null ? speedStepsOverride : loc.getFunctionGroup();
	}

	public int getIndex() {
		return index;
	}

}
