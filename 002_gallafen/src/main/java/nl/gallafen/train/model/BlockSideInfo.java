package nl.gallafen.train.model;

import java.util.Set;

import nl.gallafen.train.track.model.GroupSideInfo;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.FlagSet;

/**
 * Configuration of one side of a block: mode, tracks, distances, up to four signals, flags,
 * platform and speeds. Instances are immutable; the with... methods return copies.
 */
public final class BlockSideInfo extends GroupSideInfo {
	public static final FlagSet FLAG_SET = FlagSet.noneOf(BlockOption2.class);
	/**
	 * Shared instance for a side with no mode, no tracks, no signals and default speeds.
	 */
	public static final BlockSideInfo EMPTY = new BlockSideInfo(BlockMode.NONE, false, null, null, null, 0, 0, 0, null, null, null, null, FLAG_SET, Platform.NONE, Speeds.NONE, null);
	private final BlockMode mode;
	private final boolean automatic;
	private final RailItem trackA;
	private final RailItem trackB;
	private final RailItem trackC;
	private final float startDistance;
	private final float endDistance;
	private final float stopDistance;
	private final Locomotive3 signalA;
	private final Locomotive3 signalB;
	private final Locomotive3 signalC;
	private final Locomotive3 signalD;
	private final FlagSet flags;
	private final Platform platform;
	private final Speeds speeds;

	public static BlockSideInfo of(Speeds speeds, Node position) {
		// A side with a position or set speeds needs its own instance; otherwise EMPTY is shared.
		if(position != null || speeds.isSet())
			return new BlockSideInfo(BlockMode.NONE, false, null, null, null, 0, 0, 0, null, null, null, null, FLAG_SET, Platform.NONE, speeds, position);
		else
			return EMPTY;
	}

	public static BlockSideInfo classic(boolean automatic, RailItem trackA, RailItem trackB, RailItem trackC, float startDistance, float endDistance, float stopDistance, Locomotive3 signalA, Locomotive3 signalB, Locomotive3 signalC, Locomotive3 signalD, FlagSet flags, Speeds speeds, Node position) {
		return new BlockSideInfo(BlockMode.CLASSIC, automatic, trackA, trackB, trackC, startDistance, endDistance, stopDistance, signalA, signalB, signalC, signalD, flags, Platform.NONE, speeds, position);
	}

	public static BlockSideInfo positions(boolean automatic, float startDistance, float endDistance, float stopDistance, Locomotive3 signalA, Locomotive3 signalB, Locomotive3 signalC, Locomotive3 signalD, FlagSet flags, Platform platform, Speeds speeds, Node position) {
		return new BlockSideInfo(BlockMode.POSITIONS, automatic, null, null, null, startDistance, endDistance, stopDistance, signalA, signalB, signalC, signalD, flags, platform, speeds, position);
	}

	public BlockSideInfo(BlockMode mode, boolean automatic, RailItem trackA, RailItem trackB, RailItem trackC, float startDistance, float endDistance, float stopDistance, Locomotive3 signalA, Locomotive3 signalB, Locomotive3 signalC, Locomotive3 signalD, FlagSet flags, Platform platform, Speeds speeds, Node position) {
		super(position);
		// Platform and speeds must be non-null; use Platform.NONE and Speeds.NONE
		// instead, since hashCode and equals call them directly.
		assert platform != null;
		assert speeds != null;
		this.mode = mode;
		this.automatic = automatic;
		this.trackA = trackA;
		this.trackB = trackB;
		this.trackC = trackC;
		this.startDistance = startDistance;
		this.endDistance = endDistance;
		this.stopDistance = stopDistance;
		this.signalA = signalA;
		this.signalB = signalB;
		this.signalC = signalC;
		this.signalD = signalD;
		this.flags = flags;
		this.platform = platform;
		this.speeds = speeds;
	}

	public boolean isActive() {
		return mode.isActiveMode();
	}

	public BlockMode getMode() {
		return mode;
	}

	/**
	 * A side set up with a mode of its own can take a train; a side without one is unavailable.
	 */
	public Outcome getStatus() {
		return mode.isActiveMode() ? Outcome.SUCCEEDED : Outcome.UNAVAILABLE;
	}

	public boolean isAutomatic() {
		return automatic;
	}

	public RailItem getTrackA() {
		return trackA;
	}

	public RailItem getTrackB() {
		return trackB;
	}

	public RailItem getTrackC() {
		return trackC;
	}

	/**
	 * NaN start distance marks a side without distances.
	 */
	public boolean hasDistance() {
		return !Float.isNaN(startDistance);
	}

	public float getStartDistance() {
		return startDistance;
	}

	public float getEndDistance() {
		return endDistance;
	}

	public float getStopDistance() {
		return stopDistance;
	}

	public float getStartDistanceAlt() {
		return startDistance;
	}

	public float getEndDistanceAlt() {
		return endDistance;
	}

	public float getStopDistanceAlt() {
		return stopDistance;
	}

	public Locomotive3 getSignalA() {
		return signalA;
	}

	public Locomotive3 getSignalB() {
		return signalB;
	}

	public Locomotive3 getSignalC() {
		return signalC;
	}

	public Locomotive3 getSignalD() {
		return signalD;
	}

	/**
	 * The main signal of this side, signal C; null when it has none.
	 */
	public Locomotive3 getStrongSignal() {
		return signalC;
	}

	/**
	 * The signal that lets restricted moves pass this side, signal B; null when it has none.
	 */
	public Locomotive3 getWeakSignal() {
		return signalB;
	}

	/**
	 * Signals are searched in order C, B, A, D, and the first present one gives the rules. With
	 * none set, the given default is returned.
	 */
	public AspectRules getDefaultKind(AspectRules defaultKind) {
		if(signalC != null)
			return signalC.getSignalContext().getRules();
		if(signalB != null)
			return signalB.getSignalContext().getRules();
		if(signalA != null)
			return signalA.getSignalContext().getRules();
		if(signalD != null)
			return signalD.getSignalContext().getRules();
		return defaultKind;
	}

	/**
	 * Only signals C and B determine the block state; A and D are ignored here.
	 */
	public BlockState3 getSignalKind() {
		if(signalC != null)
			return signalC.getSignalContext().getBlockState();
		if(signalB != null)
			return signalB.getSignalContext().getBlockState();
		return BlockState3.NONE;
	}

	/**
	 * True when trains may not stop at this side.
	 */
	public boolean isRestricted() {
		return flags.contains(BlockOption2.NOSTOP);
	}

	public FlagSet getFlags() {
		return flags;
	}

	public Platform getPlatform() {
		return platform;
	}

	public Speeds getSpeeds() {
		return speeds;
	}

	public boolean isBlocking() {
		// A side blocks when active, when it has a middle track or an end distance, or when tracks
		// A and C differ.
		return isActive() || trackB != null || getEndDistance() != 0 || trackA != trackC;
	}

	/**
	 * True when the side holds trains back, as a blocking side does; route building then looks at
	 * the block's direction and the trains in it before going on.
	 */
	public boolean getBack() {
		return isBlocking();
	}

	public boolean isNotStopping() {
		return !isStoppingForbidden();
	}

	public boolean isStoppingForbidden() {
		// Stopping is forbidden by the NOSTOP flag, or in a shift-based mode that has no track C.
		return hasFlag(BlockOption2.NOSTOP) || mode.isShiftBased() && trackC == null;
	}

	public Block2 getBlock() {
		TrainGroup owner = super.getElement();
		return (owner instanceof Block2) ? (Block2) owner : null;
	}

	@Override
	public boolean isBlocked() {
		return isPresent(signalC) || isPresent(signalB);
	}

	/**
	 * A side is clear when no signal B or C blocks it.
	 */
	public boolean isClear() {
		return !isBlocked();
	}

	/**
	 * A side is set when it differs from the shared empty side.
	 */
	public boolean isSet() {
		return !EMPTY.equals(this);
	}

	public boolean hasFlag(BlockOption2 flag) {
		return flags.contains(flag);
	}

	public void collectSignals(Set signals) {
		if(signalA != null)
			signals.add(signalA);
		if(signalB != null)
			signals.add(signalB);
		if(signalC != null)
			signals.add(signalC);
		if(signalD != null)
			signals.add(signalD);
	}

	public boolean usesSignal(Locomotive3 signal) {
		// Tracks and signals are compared by identity, not equals.
		return signalC == signal || signalB == signal || signalA == signal || signalD == signal;
	}

	public BlockSideInfo withoutSignal(Locomotive3 signal) {
		if(!usesSignal(signal))
			return this;

		var newSignalA = (signalA == signal) ? null : signalA;
		var newSignalB = (signalB == signal) ? null : signalB;
		var newSignalC = (signalC == signal) ? null : signalC;
		var newSignalD = (signalD == signal) ? null : signalD;
		// Every slot that holds the signal is cleared, in case the same signal fills more than
		// one.
		return new BlockSideInfo(mode, automatic, trackA, trackB, trackC, startDistance, endDistance, stopDistance, newSignalA, newSignalB, newSignalC, newSignalD, flags, platform, speeds, getNode());
	}

	public void collectTracks(Set tracks) {
		if(trackA != null)
			tracks.add(trackA);
		if(trackB != null)
			tracks.add(trackB);
		if(trackC != null)
			tracks.add(trackC);
	}

	public boolean hasTrack(RailItem track) {
		return trackA == track || trackB == track || trackC == track;
	}

	public BlockSideInfo withoutTrack(RailItem track) {
		if(!hasTrack(track))
			return this;

		var newTrackA = (trackA == track) ? null : trackA;
		var newTrackB = (trackB == track) ? null : trackB;
		var newTrackC = (trackC == track) ? null : trackC;
		return new BlockSideInfo(mode, automatic, newTrackA, newTrackB, newTrackC, startDistance, endDistance, stopDistance, signalA, signalB, signalC, signalD, flags, platform, speeds, getNode());
	}

	public BlockSideInfo withFlags(Node x) {
		// Returns this when the position is unchanged, so the object is not copied needlessly.
		if(sameNode(x))
			return this;
		return new BlockSideInfo(mode, automatic, trackA, trackB, trackC, startDistance, endDistance, stopDistance, signalA, signalB, signalC, signalD, flags, platform, speeds, x);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Boolean.valueOf(automatic).hashCode();
		result = prime * result + ((trackA == null) ? 0 : trackA.hashCode());
		result = prime * result + ((trackB == null) ? 0 : trackB.hashCode());
		result = prime * result + ((trackC == null) ? 0 : trackC.hashCode());
		result = prime * result + ((signalA == null) ? 0 : signalA.hashCode());
		result = prime * result + ((signalB == null) ? 0 : signalB.hashCode());
		result = prime * result + ((signalC == null) ? 0 : signalC.hashCode());
		result = prime * result + ((signalD == null) ? 0 : signalD.hashCode());
		result = prime * result + super.hashCode();
		result = prime * result + Float.floatToIntBits(startDistance);
		result = prime * result + Float.floatToIntBits(endDistance);
		result = prime * result + Float.floatToIntBits(stopDistance);
		result = prime * result + platform.hashCode();
		return prime * result + speeds.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(obj == null || getClass() != obj.getClass())
			return false;

		BlockSideInfo other = (BlockSideInfo) obj;
		// The mode and flags are compared here but left out of hashCode, which stays consistent
		// because equal objects still hash equal.
		return sameNodeAs(other) && mode == other.mode && automatic == other.automatic && trackA == other.trackA && trackB == other.trackB && trackC == other.trackC && Float.compare(startDistance, other.startDistance) == 0 && Float.compare(endDistance, other.endDistance) == 0 && Float.compare(stopDistance, other.stopDistance) == 0 && signalA == other.signalA && signalB == other.signalB && signalC == other.signalC && signalD == other.signalD && platform.equals(other.platform)
				&& speeds.equals(other.speeds) && flags.equals(other.flags);
	}

	@Override
	public String toString() {
		return "Block side info";
	}

	@Override
	public GroupSideInfo withNode(Node x) {
		return withFlags(x);
	}

	@Override
	public TrainGroup getElement() {
		return getBlock();
	}
}
