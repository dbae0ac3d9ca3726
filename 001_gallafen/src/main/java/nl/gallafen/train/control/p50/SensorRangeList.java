/*
 * Keeps sensor ranges sorted by module number and gives each a base, so inputs on different
 * modules resolve to separate global numbers. A new module gets a base 1000 above the preceding
 * module's base plus offset, and inserting it shifts every later range up by 1000. Readers go
 * through a cached ImmutableList view that add clears and getView rebuilds lazily under the same
 * lock.
 */
package nl.gallafen.train.control.p50;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import nl.gallafen.train.feedback.FeedbackBus;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

public final class SensorRangeList implements Iterable<SensorRange>
{
	// ==============================================================
	// -- Fields
	// ==============================================================

	private static final int SLOT_SPAN = 1000;

	private final CircularArrayDeque entries;
	/**
	 * Null means stale; only getView rebuilds it.
	 */
	private ImmutableList view;

	// ==============================================================
	// -- Constructors
	// ==============================================================

	public SensorRangeList()
	{
		this.entries = CircularArrayDeque.create();
		this.view = ImmutableList.empty();
	}

	// ==============================================================
	// -- Item Properties
	// ==============================================================

	public boolean isEmpty()
	{
		// Goes through the cached view, like iteration and the find methods.
		return getView().isEmpty();
	}

	// ==============================================================
	// -- Iterating
	// ==============================================================

	@Override
	public Iterator<SensorRange> iterator()
	{
		return getView().iterator();
	}

	@Override
	public void forEach(Consumer<? super SensorRange> action)
	{
		getView().forEach(action);
	}

	// ==============================================================
	// -- Accessing Entries
	// ==============================================================

	public synchronized ImmutableList getView()
	{
		// Rebuilt only after add has cleared it, so repeated reads share one list.
		if (view == null)
			view = ImmutableList.of(entries);

		return view;
	}

	public synchronized void add(FeedbackBus bus, int value, int moduleNr, int offset, int count)
	{
		// The first range always gets base 0.
		if (entries.isEmpty())
		{
			entries.add(SensorRange.create(bus, value, moduleNr, 0, offset, count));
			view = null;
			return;
		}

		// Find range in descending order
		// Entries are ordered on increasing module number
		final int rangeNr = entries.findLastIndex((Predicate<SensorRange>) r -> moduleNr >= r.getModuleNr());
		// rangeNr is the last range whose module is not above the new one, or -1 when every module
		// is above it.
		boolean corrected = false;

		if (rangeNr < 0)
		{
			// A module below all others goes first with base 0; with rangeNr of -1 the shift below
			// starts at index 1 and moves every existing range up by 1000.
			entries.add(0, SensorRange.create(bus, value, moduleNr, 0, offset, count));
			corrected = true;
		}
		else
		{
			final SensorRange range = (SensorRange) entries.get(rangeNr);

			if (range.getModuleNr() == moduleNr)
			{
				// Skip an identical range
				if (entries.findLastIndex((Predicate<SensorRange>) r -> r.getModuleNr() == moduleNr && r.getOffset() == offset && r.getCount() == count) >= 0)
					return;

				// Another range on the same module shares its base, and later ranges move only if
				// this one reaches past 1000, for example offset 990 with count 16.
				entries.add(rangeNr + 1, SensorRange.create(bus, value, moduleNr, range.getBase(), offset, count));

				corrected = ((offset + count) > SLOT_SPAN);
			}
			else
			{
				int base = range.getBase();
				// Example: after module 1 with base 0 and offset 0, module 2 gets base 1000.
				base += (range.getOffset() + SLOT_SPAN);

				entries.add(rangeNr + 1, SensorRange.create(bus, value, moduleNr, base, offset, count));
				corrected = true;
			}
		}

		// Correct remaining base slots when added range overflows
		if (corrected)
			entries.replaceFrom(rangeNr + 2, (UnaryOperator<SensorRange>) r -> r.withBaseOffset(SLOT_SPAN));

		// Clearing the view makes the next reader see the insertion.
		view = null;
	}

	// ==============================================================
	// -- Finding Entries
	// ==============================================================

	public SensorRange findByAddress(final DeviceAddress address)
	{
		// Uses DeviceAddress.matches; the first match wins.
		return (SensorRange) getView().findFirst((Predicate<SensorRange>) r -> r.getAddress().matches(address));
	}

	public SensorRange find(int moduleNr, int input)
	{
		// Returns the first range on that module whose span holds the input, so with overlapping
		// ranges the earliest one wins.
		return (SensorRange) getView().findFirst((Predicate<SensorRange>) r -> (r.getModuleNr() == moduleNr && r.contains(input)));
	}

	// ==============================================================
	// -- Resolving Entries
	// ==============================================================

	public int resolve(int moduleNr, int input)
	{
		final SensorRange range = find(moduleNr, input);

		// Example: module 2 at base 2000 with offset 0 resolves input 5 to 2005; no match gives
		// -1.
		return (range != null ? range.getBase() + input : -1);
	}

	// ==============================================================
	// -- Printing
	// ==============================================================

	@Override
	public String toString()
	{
		return "Devices=" + getView();
	}
}
