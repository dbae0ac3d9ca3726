package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.CarFactory;
import nl.gallafen.train.model.CarItem;
import nl.gallafen.train.model.CarType;

/**
 * The cars of the layout of the service, in the order they were created.
 */
final class LayoutCars implements CarFactory
{
	private final List<Accessory2> cars = new ArrayList<>();

	@Override
	public synchronized Accessory2 createCar(String id, String name, CarType type, boolean enabled)
	{
		final CarItem car = new CarItem(id, name, type, enabled);
		cars.add(car);
		return car;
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
	}
}
