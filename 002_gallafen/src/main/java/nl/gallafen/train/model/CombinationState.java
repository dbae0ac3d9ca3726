/*
 * Run-time evaluator for one Combination. It builds one child subscriber per element, wires each
 * child to publish back into this object, and forwards results to its own target. For OR, any
 * child's message is passed straight through. For AND, the first child's item is kept as a
 * reference, and a message goes out only when every other child accepts the last query combined
 * with that reference; a failed check resets all children.
 */
package nl.gallafen.train.model;

import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ResourceSet;

/**
 * Evaluates a tree of {@link Combination}s and {@link Condition2}s
 * <p>
 * Will not publish any messages if none of the trees signals are valid
 */
final class CombinationState implements Subscriber, Callback
{
	final Combination combination;
	/**
	 * Active signals from which are bound to the branches of this tree
	 */
	private final ImmutableList<Subscriber> signals;
	private final Callback target;
	private volatile Query state;
	/**
	 * Holds the resources of the first child's item and resolves them again on every read, so
	 * currentRef returns null once the set no longer yields an item.
	 */
	private volatile ResourceSet cachedRef;

	public CombinationState(final Combination combination, final Callback target)
	{
		this.combination = combination;
		state = Query.EMPTY;
		this.target = target;
		// Each child gets this object as its callback, so its publish calls arrive in publish
		// below.
		signals = combination.getElements().map((Function<Condition2, Subscriber>) r -> r.createTrack(this));
	}

	private ResourceItem currentRef()
	{
		final ResourceSet ref = cachedRef;
		return ref != null ? (ResourceItem) ref.get() : null;
	}

	private void clearRef()
	{
		cachedRef = null;
	}

	private void setRef(final ResourceItem item)
	{
		cachedRef = item != null ? item.getResources() : null;
	}

	@Override
	public void reset()
	{
		state = Query.EMPTY;
		resetSignals();
	}

	private void resetSignals()
	{
		signals.forEach(Subscriber::reset);
	}

	@Override
	public void publish(final Subscriber s, final ResourceItem item)
	{
		// check whether publishing is allowed
		if (combination.getOperator().isOr() || signals.isEmpty())
		{
			target.publish(this, item);
		}
		else
		{
			// A message from the first child replaces the reference and checks the remaining
			// children against the new item. A message from any other child reuses the stored
			// reference and is published with that reference, not with the child's own item.
			if (signals.getFirst() == s)
			{
				setRef(item);
				if (isNextClear(state.withRef(item)))
				{
					target.publish(this, item);
				}
				else
				{
					resetSignals();
				}
			}
			else
			{
				final ResourceItem ref = currentRef();
				if (othersAccept(s, state.withRef(ref)))
				{
					target.publish(this, ref);
				}
				else
				{
					resetSignals();
				}
			}
		}
	}

	@Override
	public boolean accepts(final Query state)
	{
		if (signals.isEmpty())
		{
			return false;
		}
		if (combination.getOperator().isOr())
		{
			return signals.indexWhere((Predicate<Subscriber>) s -> s.accepts(state)) >= 0;
		}
		// Stored so that a later publish can rerun the checks against the last query received
		// here.
		this.state = state;
		if (!signals.getFirst().accepts(state))
		{
			clearRef();
			resetSignals();
			return false;
		}
		if (!isNextClear(state.withRef(currentRef())))
		{
			resetSignals();
			return false;
		}
		return true;
	}

	private boolean allSignalsAccept(final Query query)
	{
		return signals.allMatch((Predicate<Subscriber>) s -> s.accepts(query));
	}

	private boolean isNextClear(final Query query)
	{
		// Finds the first child after the first one that rejects the query; a result below zero
		// means none rejects it, which is also the case when there is only one child.
		return signals.drop(1).indexWhere((Predicate<Subscriber>) s -> !s.accepts(query)) < 0;
	}

	private boolean othersAccept(final Subscriber s, final Query query)
	{
		// True when every branch other than s accepts.
		return signals.allMatch((Predicate<Subscriber>) s2 -> s2 == s || s2.accepts(query));
	}

	@Override
	public ResourceItem getItem()
	{
		// AND reports the reference taken from the first child. OR reports the first non-null item
		// among the children, in list order.
		if (combination.getOperator().isAnd())
		{
			return currentRef();
		}
		for (final Subscriber s : (Iterable<Subscriber>) signals)
		{
			final ResourceItem item = s.getItem();
			if (item != null)
			{
				return item;
			}
		}
		return null;
	}

	@Override
	public void activate()
	{
		if (!signals.isEmpty())
		{
			signals.forEach(Subscriber::activate);
			if (combination.getOperator().isAnd())
			{
				// Read only after every child has been activated.
				setRef(signals.getFirst().getItem());
			}
		}
	}

	@Override
	public void deactivate()
	{
		clearRef();
		signals.forEach(Subscriber::deactivate);
	}
}
