/*
 * Works like CarInfoEditor but produces a CarRouteValue. The car selector commits on every change
 * through its own listener. getValue pairs the selected car with getActiveState and the panel's
 * selected type index. setValue reads a CarRouteValue's model and assignment back into the
 * selector and the active state, skipping any other value. getEditorKey returns CAR_ROUTE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.CarRouteValue;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.field.item.CarEditorFactory;

/**
 * Editor for a car's route value; the route state comes from CarDisplayEditorBase.
 */
final class CarRouteEditor
	extends CarDisplayEditorBase
{
	private final CarEditorFactory carModel;
	final ItemTablePanel panel;

	public CarRouteEditor(ItemTablePanel panel, CarList cars)
	{
		super(panel);
		this.panel = panel;
		carModel = CarEditorFactory.create("car");
		carModel.setSource(cars);
		carModel.addListener(event ->
			{
				commitValue();
			});
	}

	public ActionKind getEventType()
	{
		return ActionKind.CAR_ROUTE;
	}

	@Override
	protected void addFields(LayoutBuilder layout)
	{
		layout.add(carModel.getLabel());
		layout.addRight(carModel.getField());
	}

	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		carModel.setEnabled(active);
	}

	@Override
	public TrainValue getValue()
	{
		Accessory2 car = (Accessory2) carModel.getSelected();
		return new CarRouteValue(car, getActiveState(), this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(TrainValue value)
	{
		if (value instanceof CarRouteValue)
		{
			final CarRouteValue carRoute = (CarRouteValue) value;
			Accessory2 car = carRoute.getModel();
			carModel.setSelected(car);
			// The assignment is loaded through setActiveState, the counterpart of getActiveState
			// in getValue, so a value read back keeps the same state.
			setActiveState(carRoute.getAssignment());
		}
	}

	@Override
	public Object getEditorKey()
	{
		return getEventType();
	}
}
