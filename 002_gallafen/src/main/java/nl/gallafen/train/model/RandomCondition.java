/*
 * Condition that passes at random, with its chance given as a Percentage. Each evaluation through
 * its PredicateFilter draws a new random number.
 */
package nl.gallafen.train.model;

import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Predicate;

public final class RandomCondition implements Condition2
{
	private final Percentage threshold;

	public RandomCondition(final Percentage threshold)
	{
		this.threshold = threshold;
	}

	@Override
	public ComponentType getType()
	{
		return ComponentType.RANDOM;
	}

	@Override
	public boolean isSingle()
	{
		return true;
	}

	@Override
	public boolean isNegated()
	{
		return false;
	}

	public Percentage getThreshold()
	{
		return threshold;
	}

	@Override
	public String toString()
	{
		return threshold.toString();
	}

	private boolean rollSuccess(final Query query)
	{
		// nextInt(100) returns 0 to 99, so a threshold of 30 passes on 30 of the 100 possible
		// values. A threshold of 0 or less never passes, and 100 or more always passes; the query
		// is not used.
		return ThreadLocalRandom.current().nextInt(100) < threshold.getValue();
	}

	@Override
	public Subscriber createTrack(final Callback target)
	{
		return new PredicateFilter(target, (Predicate<Query>) this::rollSuccess);
	}

	@Override
	public Marker getState()
	{
		return getThreshold();
	}

}
