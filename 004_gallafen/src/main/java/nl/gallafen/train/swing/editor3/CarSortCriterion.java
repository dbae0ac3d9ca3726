package nl.gallafen.train.swing.editor3;

import java.util.Comparator;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.model.LocomotiveProperty;
import nl.gallafen.train.model.TypedEnum;

/**
 * Sort orders of the car table. Each sorts by one car property; NONE keeps the order of the
 * collection.
 */
public enum CarSortCriterion implements SortCriterion {
	NONE(null, new ZeroComparator(new NoCarSort())),
	ADDRESS(LocomotiveProperty.ADDRESS, new CarOrderComparator(new PositionCarSort())),
	NAME(LocomotiveProperty.NAME, new CarNameComparator(new NameCarSort())),
	DESCRIPTION(LocomotiveProperty.DESCRIPTION, new CarLabelComparator(new DescriptionCarSort())),
	TYPE(LocomotiveProperty.TYPE, new CarTypeComparator()),
	INTERFACE(LocomotiveProperty.INTERFACE, new CarInterfaceComparator());

	private final LocomotiveProperty property;

	private final Comparator<LayoutCar> order;

	private CarSortCriterion(LocomotiveProperty property, Comparator<LayoutCar> order) {
		this.property = property;
		this.order = order;
	}

	/**
	 * The property sorted by, null for NONE.
	 */
	public LocomotiveProperty getProperty() {
		return property;
	}

	public TypedEnum getTarget() {
		return property;
	}

	public boolean isActive() {
		return property != null;
	}

	public int compare(Object o1, Object o2) {
		return order.compare((LayoutCar) o1, (LayoutCar) o2);
	}
}
