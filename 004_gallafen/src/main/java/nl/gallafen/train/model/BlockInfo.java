/*
 * Holds the fixed settings of one side of a block: up to three occupancy sensors, four
 * speed-control signals, speed and braking values, a distance that is NaN when unknown, a
 * platform, speed limits and the route out. No setters exist, so a changed side is always a new
 * object. withoutSignal and withoutBlock return this when the target is absent and otherwise a
 * copy with each matching slot cleared. collectSignals and collectBlocks copy the non-null slots
 * into a caller's set.
 */
package nl.gallafen.train.model;

import java.util.Set;
import nl.gallafen.common.Equality;

/**
 * Information about one side of a block.
 *
 */
public class BlockInfo {

    /**
     * Sensors, signals, platform and route are all null, distance is NaN and speeds is
     * Speeds.NONE, so EMPTY reports isBlocked true, hasDistance false and isSignalled false.
     */
    public static final BlockInfo EMPTY =
        new BlockInfo(null, null, null, false, 0.0f, 0.0f, null, null, null, null, false,
            Float.NaN, null, Speeds.NONE, null);

    private final Sensor primaryBlock;
    private final Sensor secondaryBlock;
    private final Sensor tertiaryBlock;
    private final boolean reversible;
    private final float speed;
    private final float braking;
    private final SpeedControl signalA;
    private final SpeedControl signalB;
    private final SpeedControl signalC;
    private final SpeedControl signalD;
    private final boolean enabled;
    private final float distance;
    private final Platform platform;
    private final Speeds speeds;
    private final Route route;

    public BlockInfo(Sensor primaryBlock, Sensor secondaryBlock,
                     Sensor tertiaryBlock, boolean reversible, float speed,
                     float braking, SpeedControl signalA, SpeedControl signalB, SpeedControl signalC,
                     SpeedControl signalD, boolean enabled, float distance, Platform platform, Speeds speeds, Route route) {
        this.primaryBlock = primaryBlock;
        this.secondaryBlock = secondaryBlock;
        this.tertiaryBlock = tertiaryBlock;
        this.reversible = reversible;
        this.speed = speed;
        this.braking = braking;
        this.signalA = signalA;
        this.signalB = signalB;
        this.signalC = signalC;
        this.signalD = signalD;
        this.enabled = enabled;
        this.distance = distance;
        this.platform = platform;
        this.speeds = speeds;
        this.route = route;
    }

    public Sensor getPrimary() {
        return primaryBlock;
    }

    public Sensor getSecondary() {
        return secondaryBlock;
    }

    public Sensor getTertiary() {
        return tertiaryBlock;
    }

    public boolean isReversible() {
        return reversible;
    }

    public float getSpeed() {
        return speed;
    }

    public float getBraking() {
        return braking;
    }

    public SpeedControl getSignalA() {
        return signalA;
    }

    public SpeedControl getSignalB() {
        return signalB;
    }

    public SpeedControl getSignalC() {
        return signalC;
    }

    public SpeedControl getSignalD() {
        return signalD;
    }

    /**
     * @return whether the side has a home signal
     */
    public boolean isSignalled() {
        return signalC != null;
    }

    /**
     * @return the home signal of the side, or null when it has none
     */
    public SpeedControl getParent() {
        // Reads the same slot that isSignalled tests, so the result is non-null exactly when
        // isSignalled is true.
        return signalC;
    }

    /**
     * @return whether a train is released from this side by its length, which needs the distance
     *         of the side
     */
    public boolean useLengthRelease() {
        return hasDistance();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Route getRoute() {
        return route;
    }

    /**
     * Whether the way out of the block at this end can't be taken: the end is disabled or has no
     * track route.
     */
    public boolean isBlocked() {
        // For example, an enabled side with a null route is blocked, and so is a disabled side
        // that has a route.
        return !enabled || route == null;
    }

    public boolean hasTertiary() {
        return tertiaryBlock != null;
    }

    /**
     * NaN marks an unknown distance; isSpecified and useLengthRelease both give this same answer.
     */
    public boolean hasDistance() {
        return !Float.isNaN(distance);
    }

    public boolean isSpecified() {
        return this.hasDistance();
    }

    public float getDistance() {
        return distance;
    }

    public Platform getPlatform() {
        return platform;
    }

    public Speeds getSpeeds() {
        return speeds;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Combines every field except enabled with the 31-multiplier scheme; null references add 0
        // and floats add their bit pattern.
        result = prime * result + ((primaryBlock == null) ? 0 : primaryBlock.hashCode());
        result = prime * result + ((secondaryBlock == null) ? 0 : secondaryBlock.hashCode());
        result = prime * result + ((tertiaryBlock == null) ? 0 : tertiaryBlock.hashCode());
        result = prime * result + Boolean.valueOf(reversible).hashCode();
        result = prime * result + Float.floatToIntBits(speed);
        result = prime * result + Float.floatToIntBits(braking);
        result = prime * result + ((signalA == null) ? 0 : signalA.hashCode());
        result = prime * result + ((signalB == null) ? 0 : signalB.hashCode());
        result = prime * result + ((signalC == null) ? 0 : signalC.hashCode());
        result = prime * result + ((signalD == null) ? 0 : signalD.hashCode());
        result = prime * result + ((route == null) ? 0 : route.hashCode());
        result = prime * result + Float.floatToIntBits(distance);
        result = prime * result + ((platform == null) ? 0 : platform.hashCode());
        result = prime * result + ((speeds == null) ? 0 : speeds.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
        final BlockInfo other = (BlockInfo) obj;
        // Sensors, signals and route are compared by identity, platform through
        // Equality.equalObjects and speeds through equals, which needs this.speeds to be non-null;
        // EMPTY meets this by using Speeds.NONE.
        return (primaryBlock == other.primaryBlock) && (secondaryBlock == other.secondaryBlock) && (tertiaryBlock == other.tertiaryBlock) &&
            (reversible == other.reversible) && (this.speed == other.speed) && (this.braking == other.braking) &&
            (this.signalA == other.signalA) && (this.signalB == other.signalB) && (this.signalC == other.signalC) &&
            (this.signalD == other.signalD) && (this.enabled == other.enabled) &&
            (this.distance == other.distance) && (this.route == other.route) && Equality.equalObjects(platform, other.platform) &&
            this.speeds.equals(other.speeds);
    }

    @Override
    public String toString() {
        return "Block side info";
    }

    public void collectSignals(Set to) {
        // Adds the non-null signals in the order A, B, C, D; a signal held in two slots shows up
        // once, because the target is a set.
        if (signalA != null) {
            to.add(signalA);
        }
        if (signalB != null) {
            to.add(signalB);
        }
        if (signalC != null) {
            to.add(signalC);
        }
        if (signalD != null) {
            to.add(signalD);
        }
    }

    public boolean hasSignal(SpeedControl target) {
        return (signalC == target) || (signalB == target) || (signalA == target) || (signalD == target);
    }

    public BlockInfo withoutSignal(SpeedControl target) {
        if (!hasSignal(target)) {
            return this;
        }

        // Clears every slot that holds the target, so a signal held in both A and C leaves both
        // null in the copy, while all other fields are carried over unchanged.
        final SpeedControl newSignalA = ((signalA == target) ? null : signalA);
        final SpeedControl newSignalB = ((signalB == target) ? null : signalB);
        final SpeedControl newSignalC = ((signalC == target) ? null : signalC);
        final SpeedControl newSignalD = ((signalD == target) ? null : signalD);

        return new BlockInfo(primaryBlock, secondaryBlock, tertiaryBlock,
            reversible, speed, braking, newSignalA, newSignalB, newSignalC,
            newSignalD, enabled, distance, platform, speeds,
            route);
    }

    public void collectBlocks(Set to) {
        // Only non-null sensors are added, so a side with no sensors leaves the set unchanged.
        if (primaryBlock != null) to.add(primaryBlock);
        if (secondaryBlock != null) to.add(secondaryBlock);
        if (tertiaryBlock != null) to.add(tertiaryBlock);
    }

    public boolean hasBlock(Sensor target) {
        return (primaryBlock == target) || (secondaryBlock == target) || (tertiaryBlock == target);
    }

    public BlockInfo withoutBlock(Sensor target) {
        if (!hasBlock(target)) {
            return this;
        }

        // As with signals, each sensor slot that holds the target is cleared, and all other fields
        // are copied across.
        final Sensor newPrimary = ((primaryBlock == target) ? null : primaryBlock);
        final Sensor newSecondary = ((secondaryBlock == target) ? null : secondaryBlock);
        final Sensor newTertiary = ((tertiaryBlock == target) ? null : tertiaryBlock);

        return new BlockInfo(newPrimary, newSecondary, newTertiary,
            reversible, speed, braking, signalA, signalB, signalC, signalD, enabled,
            distance, platform, speeds, route);
    }

}
