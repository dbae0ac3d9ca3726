/*
 * Edits a car-change-route action: a car from the given CarList and a route whose choices depend
 * on that car. The route selector starts on the given RouteList, which is also kept in
 * defaultRoute. A change of car goes to onCarChange, which refreshes the route choices with no
 * preselection and commits. setValue uses the same setRouteFor path but preselects the stored
 * route. createValue casts the car and route to ControlledVehicle and CarRoute and adds the
 * panel's selected type index, and getKey returns CAR_CHANGE_ROUTE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.CarChangeRoute;
import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.data.lists.RouteList;
import nl.gallafen.train.swing.field.item.CarEditorFactory;
import nl.gallafen.train.swing.field.item.RouteEditorFactory;

final class CarChangeRouteEditor
	extends AbstractEditor
{
	private final CarEditorFactory carModel;
	private final RouteEditorFactory routeModel;
	/**
	 * Kept so setRouteFor can restore this list as the route source whenever the car selection is
	 * empty.
	 */
	private final RouteList defaultRoute;
	final ItemTablePanel panel;

	public CarChangeRouteEditor(ItemTablePanel panel, CarList cars, RouteList defaultRoute)
	{
		super(panel);
		this.panel = panel;
		this.carModel = CarEditorFactory.create("car");
		this.carModel.setSource(cars);
		this.carModel.addListener(event -> onCarChange());
		this.routeModel = RouteEditorFactory.create("route");
		routeModel.setSource(defaultRoute);
		this.routeModel.addListener(this);
		this.defaultRoute = defaultRoute;
	}

	@Override
	public final void buildPanel()
	{
		final LayoutBuilder layout = createFlowForm();
		layout.add(carModel.getLabel());
		layout.addRight(carModel.getField());
		layout.add(routeModel.getLabel());
		layout.addRight(routeModel.getField());
	}

	public ActionType getEventType()
	{
		return ActionType.CAR_CHANGE_ROUTE;
	}

	void onCarChange()
	{
		// No route is passed as preselection, so the previous car's route is not handed on, and
		// commitValue runs only after the route choices are refreshed.
		setRouteFor((Accessory2) carModel.getSelected(),null);
		commitValue();
	}

	// Offers the routes of the car's type, or the default route list when no car is selected.
	private void setRouteFor(Accessory2 car,CarProperties defaultRoute)
	{
		if (car != null)
		{
			// With a car, the route choices come from the car's type through getRoute, and the
			// given route is passed along as the preselection.
			this.routeModel.select(car.getType().getRoute(),defaultRoute);
		}
		else
		{
			// With no car, the stored list is set back as source first, and the given route, which
			// is null when called from onCarChange, is then selected.
			routeModel.setSource(this.defaultRoute);
			routeModel.setSelected(defaultRoute);
		}
	}

	private CarProperties currentRoute()
	{
		// Returns null when no route is selected, so the CarRouteAction may carry no route.
		return this.routeModel.hasSelection() ? (CarProperties) this.routeModel.getSelected() : null;
	}

	@Override
	public void setActive(boolean active)
	{
		carModel.setEnabled(active);
		routeModel.setEnabled(active);
	}

	@Override
	public Action2 createValue()
	{
		// A null car or an absent route goes through the casts as null into the CarChangeRoute.
		final Accessory2 car = (Accessory2) carModel.getSelected();
		final CarProperties route = currentRoute();
		return new CarChangeRoute((ControlledVehicle) car,(CarRoute) route,this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(Action2 value)
	{
		if (value instanceof CarChangeRoute)
		{
			final CarChangeRoute carRoute = (CarChangeRoute) value;
			final Accessory2 car = (Accessory2) carRoute.getCar();
			// The node of the action is read as the route and used to preselect it.
			final CarProperties route = (CarProperties) carRoute.getNode();
			// The car is selected before setRouteFor so that the route choices are those of this
			// car when the stored route is preselected.
			carModel.setSelected(car);
			setRouteFor(car,route);
		}
	}

	@Override
	public Object getKey()
	{
		return getEventType();
	}
}
