package nl.gallafen.train.dinamo;

import java.util.function.Predicate;

import nl.gallafen.util.ImmutableList;

/**
 * Thread-safe registry of labels. The list is never mutated in place; each change swaps in a new
 * immutable list, so a caller holding a returned list keeps a stable snapshot.
 */
public final class Labels
{
	private ImmutableList entries = ImmutableList.empty();

	/** Returns all registered labels, in order of registration. */
	public synchronized ImmutableList<Label> getEntries()
	{
		return entries;
	}

	/** Registers a new label. */
	public synchronized void addEntry(Label e)
	{
		entries = entries.append(e);
	}

	/**
	 * Updates (first) entry matching predicate with new name. Returns true if
	 * the entry was replaced, false if no entry matched or the name did not
	 * change.
	 */
	public synchronized boolean relabel(String newLabel, Predicate<Label> entryMatcher)
	{
		int index = entries.firstIndex(entryMatcher);
		if (index >= 0)
		{
			Label old = (Label) entries.get(index);
			Label update = old.withName(newLabel);
			// withName returns the same instance when the name is unchanged, so identity here
			// means "nothing to replace".
			if (update != old)
			{
				entries = entries.replaceAt(index, update);
				return true;
			}
		}
		return false;
	}
}
