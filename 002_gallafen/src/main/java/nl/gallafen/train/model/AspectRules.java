package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The rule sets by which signal aspects are shown: one per railway (or road) whose signals the
 * program draws. Each signal type belongs to one of them.
 */
public enum AspectRules {

	/** German main and distant signals. */
	DB_HV,

	/** German combined signals. */
	DB_KS,

	/** East German light signals. */
	DR_HL,

	/** Swiss signals, system L. */
	SBB_L,

	/** Swiss signals, system N. */
	SBB_N,

	/** Austrian signals. */
	OBB,

	/** Dutch signals. */
	NS,

	/** Belgian signals. */
	NMBS,

	/** French signals. */
	SNCF,

	/** British signals. */
	UK,

	/** American signals. */
	US,

	/** Canadian signals. */
	CA,

	/** Road traffic signals. */
	ROAD;

	/**
	 * @return every constant of the enum that holds this rule set's aspects, its none and all
	 *         states included
	 */
	private Signal3[] getAspects() {
		return switch (this) {
			case DB_HV, DB_KS, DR_HL -> HeadState.values();
			case SBB_L, SBB_N -> AspectType.values();
			case OBB -> AccessoryState.values();
			case NS -> SignalSystemA.values();
			case NMBS -> TransitionHelper.values();
			case SNCF -> CarLayout.values();
			case UK -> SignalSystemB.values();
			case US -> SignalSystemC.values();
			case CA -> SignalSystemD.values();
			case ROAD -> SignalState2.values();
		};
	}

	/**
	 * @return the aspects a signal of this rule set can show: those that are set and match by a
	 *         known aspect, in their declaration order; Swiss system N shows the aspects of the
	 *         system L heads
	 */
	public List<Signal3> getSignals() {
		final List<Signal3> signals = new ArrayList<>();
		for (Signal3 signal : getAspects()) {
			final PackedAspect aspect = signal.getAspect();
			if (signal.isSet() && !aspect.isUnset() && !aspect.isUnknown()
					&& (signal.getRules() == this || this == SBB_N)) {
				signals.add(signal);
			}
		}
		return signals;
	}

	/**
	 * @return the signal that stands for this rule set: its first aspect, or the default signal
	 *         when it has none
	 */
	public Signal3 getSignal() {
		final List<Signal3> signals = getSignals();
		return signals.isEmpty() ? getDefaultSignal() : signals.get(0);
	}

	/**
	 * @return the none state of this rule set, shown where no aspect is set
	 */
	public Signal3 getDefaultSignal() {
		for (Signal3 signal : getAspects()) {
			if (signal.isNone()) {
				return signal;
			}
		}
		return getAspects()[0];
	}

	/**
	 * @return the aspect a signal at the entry of a block shows until a route is set: the first
	 *         stop aspect, or the default signal when the rule set has none
	 */
	public Signal3 getEntrySignal() {
		for (Signal3 signal : getSignals()) {
			if (signal.getAspect().isStopKind()) {
				return signal;
			}
		}
		return getDefaultSignal();
	}

	/**
	 * @return true when some aspect of this rule set announces a speed ahead (mid kind A or B), so
	 *         that aspects are matched by their advance as well
	 */
	public boolean useAdvanceAspects() {
		for (Signal3 signal : getSignals()) {
			final PackedAspect aspect = signal.getAspect();
			if (aspect.isMidA() || aspect.isMidB()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when some restricted aspect of this rule set announces a speed ahead, so that the
	 *         advance is matched before the restricted type
	 */
	public boolean advanceFirst() {
		for (Signal3 signal : getSignals()) {
			final PackedAspect aspect = signal.getAspect();
			if (aspect.isRestricted() && (aspect.isMidA() || aspect.isMidB())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return for a rule set that uses advance aspects, the test for the mid kind the aspect
	 *         announces (A or B); null when there is no such preference
	 */
	public AspectPredicate predicateFor(PackedAspect aspect) {
		if (!useAdvanceAspects()) {
			return null;
		}
		if (aspect.isMidA()) {
			return PackedAspect::isMidA;
		}
		if (aspect.isMidB()) {
			return PackedAspect::isMidB;
		}
		return null;
	}

	/**
	 * @return the test a shunting move falls back on: a shunt aspect where the rule set has one,
	 *         else a restricted aspect
	 */
	public AspectPredicate shuntPredicate() {
		for (Signal3 signal : getSignals()) {
			if (signal.getAspect().isShunt()) {
				return PackedAspect::isShunt;
			}
		}
		return PackedAspect::isRestricted;
	}
}
