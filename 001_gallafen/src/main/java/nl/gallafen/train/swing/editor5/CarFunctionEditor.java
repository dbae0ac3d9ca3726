/*
 * Edits a car-function value: a car chosen from the given CarList plus an assignment held by the
 * CarEditorBase, which is set up with the item types of kind CAR. buildState combines the car,
 * getAssignment and the panel's selected type index into a CarFunction. setValue writes a
 * CarFunction's target and assignment back into the inputs. getValue returns buildState, and
 * getEditorKey returns CAR_FUNCTION.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.Assignment;
import nl.gallafen.train.model.CarFunction;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.ItemTypes;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.field.item.CarEditorFactory;

final class CarFunctionEditor
	extends CarEditorBase
{
	private final CarEditorFactory carModel;
	final ItemTablePanel panel;

	public CarFunctionEditor(ItemTablePanel panel, CarList cars)
	{
		super(panel, ItemTypes.forKind(ItemKind.CAR));
		this.panel = panel;
		this.carModel = CarEditorFactory.create("car");
		this.carModel.setSource(cars);
		this.carModel.addListener(this);
	}

	public ActionKind getEventType()
	{
		return ActionKind.CAR_FUNCTION;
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

	public CarFunction buildState()
	{
		final Accessory2 car = (Accessory2) carModel.getSelected();
		final Assignment assignment = getAssignment();
		return new CarFunction(car, assignment, this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(TrainValue value)
	{
		// The car is set before the assignment, and other value classes are ignored.
		if (value instanceof CarFunction)
		{
			final CarFunction carFunction = (CarFunction) value;
			carModel.setSelected(carFunction.getTarget());
			setAssignment(carFunction.getAssignment());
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
