package nl.gallafen.train.application;

import nl.gallafen.train.cache.file.ActiveSession;
import nl.gallafen.train.cache.file.TrainDocument;
import nl.gallafen.train.model.Layout;

/**
 * The open layout as the service's switchboards see it. The service runs its layout in the train
 * context, not in a layout controller, so the document holds no layout of that kind, and no
 * editing session runs on it: the switchboard keeps its selection itself.
 */
final class SwitchboardDocument implements TrainDocument
{
	@Override
	public Layout getLayout()
	{
		return null;
	}

	@Override
	public ActiveSession getSession()
	{
		return null;
	}
}
