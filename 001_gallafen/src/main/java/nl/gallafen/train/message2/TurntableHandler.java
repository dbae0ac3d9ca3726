/*
 * Switches relay elements for the turntable so that at most one relay is open at a time, through
 * the RelayControl it is given. relayFor sends either the element's bit-chain value or 0, which
 * closes the relay. update replays a stored state during restore. process handles a live request:
 * it records it, closes any other active element, waits, then opens the new relay. The state is
 * applied only when the relay command succeeded.
 */
package nl.gallafen.train.message2;

import nl.gallafen.train.control.output.SortKey;
import nl.gallafen.train.model.BitChain;
import nl.gallafen.train.model.ConnectionSides;
import nl.gallafen.train.model.ElementRef;
import nl.gallafen.train.model.ItemProvider;
import nl.gallafen.util.Sleeper;

public final class TurntableHandler extends SortKey
{
	private final RelayControl relayControl;

	public TurntableHandler(ItemProvider stationParts, RelayControl relayControl)
	{
		super(stationParts);
		this.relayControl = relayControl;
	}

	private boolean relayFor(ElementRef element, boolean sendIds)
	{
		// Sends 0 when ids are not wanted or the element has no bit chain.
		int value = 0;
		if (sendIds)
		{
			BitChain bitChain = element.getBits();
			if (bitChain != null)
			{
				value = bitChain.getValue();
			}
		}
		return relayControl.setRelay(value);
	}

	public void update(ElementRef elementRef, ConnectionSides statusValue)
	{

		// On restore only activating states are replayed; an element that is not current is marked
		// inactive instead of opening its relay.
		if (isActivating(elementRef, statusValue))
		{
			if (isCurrent(elementRef))
			{
				relayFor(elementRef, true);
			}
			else
			{
				setActive(elementRef, false);
			}
		}
	}

	/**
	 * Closes the previous relay and opens the relay for the given element if approved.
	 *
	 * @param elementRef  The element selected
	 * @param statusValue The new status value, if approved
	 * @param delay The delay between two commands
	 */
	public void process(ElementRef elementRef, ConnectionSides statusValue, int delay)
	{
		// A disabled handler ignores the request entirely, so it is not even recorded.
		if (isDisabled()) return;

		setRequested(elementRef, statusValue);
		if (isActivating(elementRef, statusValue))
		{
			ElementRef last = findActive(elementRef);
			// Re-selecting the element that is already active skips the close and the wait.
			if (last != null && last != elementRef)
			{
				markActive(last, false);
				if (relayFor(last, false))
				{
					// The previous element is cleared only when closing its relay succeeded.
					setActive(last, false);
				}
				// The wait is the caller's delay plus the previous element's own delay, both in
				// milliseconds, before the next relay is opened.
				Sleeper.sleepMillis(delay + last.getDelay());
			}

			if (relayFor(elementRef, true))
			{
				 applyState(elementRef, statusValue);
			}
		}
		else if (isActive(elementRef))
		{
			// Deactivating an active element closes the relay with address 0 before the state is
			// applied.
			if (relayFor(elementRef, false))
			{
				applyState(elementRef, statusValue);
			}
		}
		else
		{
			 applyState(elementRef, statusValue);
		}
	}
}
