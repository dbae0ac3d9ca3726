/*
 * Edits a car-shunt value from a car selection and a parameter column managed by
 * MultiParamEditorBase. That base is given the STOP, HALT, STEP, SPEED and DISTANCE kinds.
 * buildState casts the car to ControlledVehicle and combines it with getParamColumn and the
 * panel's selected type index into a CarShunt. setValue loads a CarShunt's vehicle and value back.
 * getValue returns buildState, and getEditorKey returns CAR_SHUNT.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.CarShunt;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.ParamKind;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.field.item.CarEditorFactory;

final class CarShuntEditor
	extends MultiParamEditorBase
{
	private final CarEditorFactory carModel;
	final ItemTablePanel panel;

	public CarShuntEditor(ItemTablePanel panel, CarList cars)
	{
		super(panel, ParamKind.STOP, ParamKind.HALT, ParamKind.STEP, ParamKind.SPEED,
			ParamKind.DISTANCE);
		this.panel = panel;
		this.carModel = CarEditorFactory.create("car");
		this.carModel.setSource(cars);
		this.carModel.addListener(this);
	}

	public ActionKind getEventType()
	{
		return ActionKind.CAR_SHUNT;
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

	public CarShunt buildState()
	{
		final Accessory2 car = (Accessory2) carModel.getSelected();
		final EventValue param = getParamColumn();
		// Any selected car is cast to ControlledVehicle here, and a null selection stays null.
		return new CarShunt((ControlledVehicle) car, param, this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(TrainValue value)
	{
		if (value instanceof CarShunt)
		{
			final CarShunt shunt = (CarShunt) value;
			carModel.setSelected(shunt.getVehicle());
			// The vehicle is selected before the parameter column is filled, and values of other
			// classes are ignored.
			setParamColumn(shunt.getValue());
		}
	}

	@Override
	public TrainValue getValue()
	{
		return buildState();
	}

	@Override
	public Object getEditorKey()
	{
		return getEventType();
	}
}
