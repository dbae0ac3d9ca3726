package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the boosters of a layout and creates new ones.
 */
public interface BoosterProvider extends ItemRegistry<Listener>, BoosterSource {

	BoosterPart createBooster(String name, String label);

	/**
	 * @return the boosters, in their order.
	 */
	default List getBoosters() {
		List boosters = new ArrayList();
		for (Object booster : getAllItems()) {
			boosters.add(booster);
		}
		return boosters;
	}

	/** @return all items, as {@link #getAllItems()}. */
	@Override
	default ImmutableList getItems() {
		return getAllItems();
	}
}
