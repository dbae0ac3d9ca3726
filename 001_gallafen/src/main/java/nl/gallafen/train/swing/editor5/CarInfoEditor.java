/*
 * Edits a car-info value from a car selection and the active state kept by CarDisplayEditorBase.
 * The car selector's listener calls commitValue at once instead of notifying the editor. getValue
 * builds a CarInfo from the car, the active state and the panel's selected type index. setValue
 * loads a CarInfo's model into the selector and its assignment into the active state.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.CarInfo;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.field.item.CarEditorFactory;

final class CarInfoEditor
	extends CarDisplayEditorBase
{
	private final CarEditorFactory carModel;
	final ItemTablePanel panel;

	public CarInfoEditor(ItemTablePanel panel, CarList cars)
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
		return ActionKind.CAR_INFO;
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
		final Accessory2 car = (Accessory2) carModel.getSelected();
		return new CarInfo(car, getActiveState(), this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(TrainValue value)
	{
		if (value instanceof CarInfo)
		{
			CarInfo carInfo = (CarInfo) value;
			Accessory2 car = carInfo.getModel();
			carModel.setSelected(car);
			// The CarInfo's assignment feeds setActiveState, mirroring getActiveState in getValue,
			// so a value loaded here and read back keeps the same state.
			setActiveState(carInfo.getAssignment());
		}
	}

	@Override
	public Object getEditorKey()
	{
		return getEventType();
	}
}
