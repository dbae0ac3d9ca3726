/*
 * Immutable speed or direction request for one locomotive, built by factories that fill in only
 * the parts that change. A step of -2 means none was given, and a direction that is not moving
 * counts as none. In those cases the getters fall back to the locomotive's current values. The
 * address is captured at build time, while name, identifier, config and functions are read live.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.control4.LocomotiveItem;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.control.protocol.ProtocolType;

public final class LocSpeedInfo {

	private final Locomotive loc;
	private final int address;
	private final int decoderStep;
	private final Direction2 direction;
	private final Boolean forward;

	public static LocSpeedInfo forForward(Locomotive loc, int address, boolean flag) {
		// The only factory with an explicit forward flag; all others leave it null.
		return new LocSpeedInfo(loc, address, -2, Direction2.NONE, flag);
	}

	public static LocSpeedInfo fromLoc(Locomotive loc) {
		int address = loc.getAddressValue();
		// Captures the current step, so getStepCount returns this snapshot and not a later value.
		int decoderStep = loc.getSpeed3();
		Direction2 direction = loc.getDirection();
		return new LocSpeedInfo(loc, address, decoderStep, direction, null);
	}

	public static LocSpeedInfo forDecoderStepDirection(Locomotive loc, int decoderStep, Direction2 direction) {
		int address = loc.getAddressValue();
		return new LocSpeedInfo(loc, address, decoderStep, direction, null);
	}

	public static LocSpeedInfo forDecoderStep(Locomotive loc, int decoderStep) {
		int address = loc.getAddressValue();
		return new LocSpeedInfo(loc, address, decoderStep, Direction2.NONE, null);
	}

	public static LocSpeedInfo forDirection(Locomotive loc, Direction2 direction) {
		int address = loc.getAddressValue();
		return new LocSpeedInfo(loc, address, -2, direction, null);
	}

	private LocSpeedInfo(Locomotive loc, int address, int decoderStep, Direction2 direction, Boolean forward) {
		this.loc = loc;
		this.address = address;
		this.decoderStep = decoderStep;
		this.direction = direction;
		this.forward = forward;
	}

	public Locomotive getLoc() {
		return loc;
	}

	public String getName() {
		return loc.getName();
	}

	public Identifier getDecoderAddress() {
		return loc.getIdentifier();
	}

	public int getAddress() {
		return address;
	}

	public DecoderConfig getConfig() {
		return loc.getProfile2();
	}

	public ProtocolType getConfigType() {
		return getConfig().getProtocol();
	}

	public boolean getForward() {
		// An explicit flag wins. Otherwise function bit 0 is used, the same bit isLightOn reads.
		return forward != null ? forward.booleanValue() : getSpeedSteps().get(0);
	}

	public BitMask getSpeedSteps() {
		return loc.getFunctionGroup();
	}

	public int getStepCount() {
		// Example: built with step 5, it returns 5; built by forDirection (-2), it returns the
		// locomotive's current speed.
		return decoderStep != -2 ? decoderStep : loc.getSpeed3();
	}

	public boolean isDefaultStep() {
		// -1 is a separate marker from -2: hasDecoderStep still counts it as a given step.
		return decoderStep == -1;
	}

	public int getMaxSteps() {
		return loc.getMaxSpeed();
	}

	public Direction2 getDirection() {
		return direction.isMoving() ? direction : loc.getDirection();
	}

	public boolean isForward() {
		return getDirection().isForward();
	}

	public boolean isReverse() {
		return getDirection().isBackward();
	}

	/**
	 * The light is function 0 of the locomotive.
	 */
	public boolean isLightOn() {
		return loc.getFunctionGroup().get(0);
	}

	public boolean isDirectionChanged() {
		// True only when a moving direction was given and it differs from the locomotive's present
		// one.
		return direction.isMoving() && direction != loc.getDirection();
	}

	/**
	 * True when the locomotive runs turned round in the consist of its train.
	 */
	public boolean isFlipped() {
		final Consist consist = loc.getMultiUnit();
		// Only a DecoderLocomotive in a consist can be looked up; any other locomotive is never
		// flipped.
		if (consist == null || !(loc instanceof DecoderLocomotive)) {
			return false;
		}
		final LocomotiveItem entry = consist.getLocomotiveEntry((DecoderLocomotive) loc);
		return entry != null && entry.getDirection().isBackward();
	}

	public boolean hasDecoderStep() {
		return decoderStep != -2;
	}

	public boolean hasDirection() {
		return direction.isMoving();
	}

	@Override
	public String toString() {
		return "LocSpeedInfo " + loc.getName() + ", decderStep=" + decoderStep + ", direction=" + direction;
	}

}
