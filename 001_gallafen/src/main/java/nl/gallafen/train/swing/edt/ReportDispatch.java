package nl.gallafen.train.swing.edt;

import nl.gallafen.train.model.Accessories;
import nl.gallafen.train.model.Report;
import nl.gallafen.train.model.ReportDetail;

/**
 * Base of the listeners that pass the report events on to a handler.
 */
public abstract class ReportDispatch {

	protected abstract void onRemoved(final Report host, final Accessories model);

	protected abstract void onChanged(final Report host, final Accessories model);

	protected abstract void onStarted(final Report host);

	protected abstract void onUpdated(final Report host, final Accessories model, final ReportDetail update);
}
