/*
 * Callbacks for a Host being added, removed, changed, selected or released.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.Host;

public interface VehicleListener extends Listener
{
	void onAdded(Host host);

	void onRemoved(Host host);

	void onChanged(Host host);

	void onSelected(Host host);

	void onReleased(Host host);
}
