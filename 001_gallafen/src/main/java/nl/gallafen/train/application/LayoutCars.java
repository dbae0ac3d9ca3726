package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.CarItem;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.swing.edt.SignalBoxDispatch;
import nl.gallafen.util.ImmutableList;

/**
 * The cars of the layout of the service, in the order they were created or added; a car is found
 * by its name, which is the id it was created with.
 */
final class LayoutCars implements CarFactory
{
	private final List<Accessory2> cars = new ArrayList<>();
	private final List<SignalBoxDispatch> listeners = new CopyOnWriteArrayList<>();

	@Override
	public synchronized Accessory2 createCar(String id, String name, CarType type, boolean enabled)
	{
		final CarItem car = new CarItem(id, name, type, enabled);
		cars.add(car);
		fireReload();
		return car;
	}

	@Override
	public synchronized ImmutableList getItems()
	{
		return ImmutableList.copyOfList(cars);
	}

	@Override
	public synchronized Item2 findByName(String name)
	{
		for (Accessory2 car : cars)
		{
			if (car.getName().equals(name))
			{
				return car;
			}
		}
		return null;
	}

	@Override
	public synchronized boolean contains(Item2 item)
	{
		return cars.contains(item);
	}

	/**
	 * Adds a car that is not there yet; other items are no cars and are refused.
	 */
	@Override
	public synchronized boolean add(Item2 item)
	{
		if (!(item instanceof Accessory2) || cars.contains(item))
		{
			return false;
		}
		cars.add((Accessory2) item);
		fireReload();
		return true;
	}

	/**
	 * Replaces all cars by the cars among the given items, in their order.
	 */
	@Override
	public synchronized void setItems(ImmutableList items)
	{
		cars.clear();
		for (Object item : items)
		{
			if (item instanceof Accessory2 && !cars.contains(item))
			{
				cars.add((Accessory2) item);
			}
		}
		fireReload();
	}

	/**
	 * Removes all cars.
	 */
	synchronized void clear()
	{
		for (Accessory2 car : cars)
		{
			car.dispose();
		}
		cars.clear();
		fireReload();
	}

	@Override
	public void addListener(SignalBoxDispatch listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(SignalBoxDispatch listener)
	{
		listeners.remove(listener);
	}

	private void fireReload()
	{
		for (SignalBoxDispatch listener : listeners)
		{
			listener.reload(this);
		}
	}
}
