package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Report;
import nl.gallafen.train.model.ReportDetail;
import nl.gallafen.util.ImmutableList;

/**
 * Receives the events of the Accessories items on the event dispatch thread.
 */
public interface AccessoriesHandler {

	void onRemoved(Accessories accessories);

	void onChanged(Accessories accessories);

	/**
	 * The initial load, with all items of the provider.
	 */
	void onStarted(ImmutableList items);

	void onUpdated(Report provider, Accessories accessories, ReportDetail update);
}
