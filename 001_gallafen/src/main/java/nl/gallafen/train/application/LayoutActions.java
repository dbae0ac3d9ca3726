package nl.gallafen.train.application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.events.ItemListener2;
import nl.gallafen.train.listener2.ControllerListener;
import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.train.model.ActionProvider;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemProperty;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

/**
 * The actions of the running layout, as the views list them to choose one, such as the action a
 * command of another action runs: read from the layout's action list each time. Its listeners
 * are told to read them again when an action is added or removed, or the list is replaced.
 */
class LayoutActions implements ActionProvider, ItemListener2
{
	final ActionFactory actions;
	private final List<ControllerListener> listeners = new CopyOnWriteArrayList<>();

	LayoutActions(ActionFactory actions)
	{
		this.actions = actions;
		actions.addListener(this);
	}

	@Override
	public ImmutableList getActions()
	{
		return actions.toList();
	}

	@Override
	public ImmutableList items()
	{
		return getActions();
	}

	/**
	 * Replaces the layout's actions by the given ones, in their order.
	 */
	@Override
	public void setItems(ImmutableList items)
	{
		actions.clear();
		for (Object item : items)
		{
			actions.add((ResourceItem) item);
		}
	}

	/**
	 * Adds the item to the layout's actions when it is an action.
	 */
	@Override
	public boolean tryAdd(Item2 item)
	{
		return item instanceof ActionElement && actions.add((ResourceItem) item);
	}

	@Override
	public void addListener(ControllerListener listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(ControllerListener listener)
	{
		listeners.remove(listener);
	}

	@Override
	public void onAttach(ActionFactory model, ActionElement action)
	{
		fireOpened();
	}

	@Override
	public void onDetach(ActionFactory model, ActionElement action)
	{
		fireOpened();
	}

	@Override
	public void onSelect(ActionFactory model)
	{
		fireOpened();
	}

	/**
	 * The views hold the actions themselves, so a changed name shows when they paint again.
	 */
	@Override
	public void onUpdate(ActionFactory model, ActionElement action, ItemProperty property, Object value)
	{
	}

	private void fireOpened()
	{
		for (ControllerListener listener : listeners)
		{
			listener.onOpened(this);
		}
	}
}
