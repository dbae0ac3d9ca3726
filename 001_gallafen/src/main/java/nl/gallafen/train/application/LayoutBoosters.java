package nl.gallafen.train.application;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.BoosterPart;
import nl.gallafen.train.model.BoosterPartItem;
import nl.gallafen.train.model.BoosterProvider;

/**
 * The boosters of the layout of the service, in their order.
 */
final class LayoutBoosters extends LayoutRegistry<Listener> implements BoosterProvider
{
	@Override
	public BoosterPart createBooster(String name, String label)
	{
		return new BoosterPartItem(name, label);
	}
}
