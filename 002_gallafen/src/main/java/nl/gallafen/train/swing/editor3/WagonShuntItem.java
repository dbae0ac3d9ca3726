/*
 * Action editor for shunting a single wagon. It passes three event types (direction, stop, step)
 * to its base panel and adds a wagon picker. A built wagon shunt combines the picked vehicle, the
 * base panel's event value and the editor's panel state. applyAction restores the vehicle and the
 * event value from an existing wagon shunt.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.EventType2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.EventValue;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonShunt;
import nl.gallafen.train.swing.controls.choice.LabelSelector;
import nl.gallafen.train.swing.provider.handler.WagonHandler;

final class WagonShuntItem extends RouteItemPanel {

	private final LabelSelector selector = LabelSelector.forName("wagon");
	// Owning editor; supplies the panel state for built actions.
	final PanelContext context;

	public WagonShuntItem(PanelContext context, WagonHandler handler)
	{
		super(context, EventType2.DIRECTION,
			EventType2.STOP,
			EventType2.STEP);
		this.context = context;
		this.selector.setHandler(handler);
		this.selector.setListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.WAGON_SHUNT;
	}

	@Override
	protected void addControls(FormBuilder builder)
	{
		builder.add(this.selector.getLabelPanel());
		builder.addLine(this.selector.getFieldPanel());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		this.selector.setEnabled(enabled);
	}

	public WagonShunt buildWagonShunt()
	{
		// The picker is always present here, since it is created at the field. An empty selection
		// therefore yields a shunt with a null vehicle rather than a skipped picker.
		TrainVehicle w = (TrainVehicle) this.selector.getValue();
		EventValue binding = this.getItem();
		return new WagonShunt(w, binding, this.context.getPanelState());
	}

	@Override
	public void applyAction(Action2 action)
	{
		// Actions of any other class are ignored, and the picker and event controls keep their
		// values.
		if (action instanceof WagonShunt)
		{
			WagonShunt e = (WagonShunt) action;
			this.selector.setValue(e.getVehicle());
			this.setItem(e.getValue());
		}
	}

	@Override
	public Action2 buildAction()
	{
		return this.buildWagonShunt();
	}

	@Override
	public Object getType()
	{
		return this.getEventType();
	}
}
