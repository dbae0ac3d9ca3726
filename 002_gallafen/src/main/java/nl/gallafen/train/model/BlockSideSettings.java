package nl.gallafen.train.model;

import nl.gallafen.train.model.feedback.FeedbackSettings;
import nl.gallafen.util.FlagSet;

/**
 * Immutable settings of one side of a block as its editor makes them: a NONE side holds only its
 * key and feedback positions, a POSITIONS side its measured positions and a CLASSIC side its
 * entry, brake and stop feedbacks; signals and options belong to both.
 */
public final class BlockSideSettings {
	private final SideMode mode;
	private final boolean release;
	private final Feedback entryFeedback;
	private final Feedback brakeFeedback;
	private final Feedback stopFeedback;
	private final float lengthMargin;
	private final float brakeShift;
	private final float stopShift;
	private final float clearance;
	private final float brakePosition;
	private final float stopPosition;
	private final Signal warningSignal;
	private final Signal shuntSignal;
	private final Signal homeSignal;
	private final Signal blockWarningSignal;
	private final FlagSet options;
	private final Platform platform;
	private final SideKey key;
	private final FeedbackSettings feedbackSettings;

	public static BlockSideSettings createNone(SideKey key, FeedbackSettings feedbackSettings) {
		return new BlockSideSettings(SideMode.NONE, false, null, null, null, 0, 0, 0, 0, 0, 0, null, null, null, null, BlockSideInfo.FLAG_SET, Platform.NONE, key, feedbackSettings);
	}

	public static BlockSideSettings createPositions(boolean release, float clearance, float brakePosition, float stopPosition, Signal warningSignal, Signal shuntSignal, Signal homeSignal, Signal blockWarningSignal, FlagSet options, Platform platform, SideKey key, FeedbackSettings feedbackSettings) {
		return new BlockSideSettings(SideMode.POSITIONS, release, null, null, null, 0, 0, 0, clearance, brakePosition, stopPosition, warningSignal, shuntSignal, homeSignal, blockWarningSignal, options, platform, key, feedbackSettings);
	}

	public static BlockSideSettings createClassic(boolean release, Feedback entryFeedback, Feedback brakeFeedback, Feedback stopFeedback, float lengthMargin, float brakeShift, float stopShift, Signal warningSignal, Signal shuntSignal, Signal homeSignal, Signal blockWarningSignal, FlagSet options, SideKey key, FeedbackSettings feedbackSettings) {
		return new BlockSideSettings(SideMode.CLASSIC, release, entryFeedback, brakeFeedback, stopFeedback, lengthMargin, brakeShift, stopShift, 0, 0, 0, warningSignal, shuntSignal, homeSignal, blockWarningSignal, options, Platform.NONE, key, feedbackSettings);
	}

	private BlockSideSettings(SideMode mode, boolean release, Feedback entryFeedback, Feedback brakeFeedback, Feedback stopFeedback, float lengthMargin, float brakeShift, float stopShift, float clearance, float brakePosition, float stopPosition, Signal warningSignal, Signal shuntSignal, Signal homeSignal, Signal blockWarningSignal, FlagSet options, Platform platform, SideKey key, FeedbackSettings feedbackSettings) {
		this.mode = mode;
		this.release = release;
		this.entryFeedback = entryFeedback;
		this.brakeFeedback = brakeFeedback;
		this.stopFeedback = stopFeedback;
		this.lengthMargin = lengthMargin;
		this.brakeShift = brakeShift;
		this.stopShift = stopShift;
		this.clearance = clearance;
		this.brakePosition = brakePosition;
		this.stopPosition = stopPosition;
		this.warningSignal = warningSignal;
		this.shuntSignal = shuntSignal;
		this.homeSignal = homeSignal;
		this.blockWarningSignal = blockWarningSignal;
		this.options = options;
		this.platform = platform;
		this.key = key;
		this.feedbackSettings = feedbackSettings;
	}

	public SideMode getMode() {
		return mode;
	}

	public boolean isRelease() {
		return release;
	}

	public Feedback getEntryFeedback() {
		return entryFeedback;
	}

	public Feedback getBrakeFeedback() {
		return brakeFeedback;
	}

	public Feedback getStopFeedback() {
		return stopFeedback;
	}

	public float getLengthMargin() {
		return lengthMargin;
	}

	public float getBrakeShift() {
		return brakeShift;
	}

	public float getStopShift() {
		return stopShift;
	}

	public float getClearance() {
		return clearance;
	}

	public float getBrakePosition() {
		return brakePosition;
	}

	public float getStopPosition() {
		return stopPosition;
	}

	public Signal getWarningSignal() {
		return warningSignal;
	}

	public Signal getShuntSignal() {
		return shuntSignal;
	}

	public Signal getHomeSignal() {
		return homeSignal;
	}

	public Signal getBlockWarningSignal() {
		return blockWarningSignal;
	}

	public FlagSet getOptions() {
		return options;
	}

	public Platform getPlatform() {
		return platform;
	}

	public SideKey getKey() {
		return key;
	}

	public FeedbackSettings getFeedbackSettings() {
		return feedbackSettings;
	}
}
