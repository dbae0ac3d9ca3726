package nl.gallafen.train.swing.editor5;

import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;

import nl.gallafen.swing.file.FloatRangeField;
import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Cell;
import nl.gallafen.train.model.DecouplerFeedbacks;
import nl.gallafen.train.model.DecouplerTiming;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackAccessory;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.swing.controls.state.AccessoryStateSelector;

/**
 * Editor that switches a decoupler to one of its states, and holds it there for a duration when
 * one is given.
 */
final class DecouplerEditor
	extends EventEditor
{
	private final ItemTablePanel panel;
	private final ChoiceField decouplerModel;
	private final AccessoryStateSelector stateModel;
	private final FloatRangeField durationModel;
	// Whether the fields are being filled from a row, which is no edit of it.
	private boolean loading;

	public DecouplerEditor(ItemTablePanel panel, ListModel decouplers)
	{
		super(panel);
		this.panel = panel;
		decouplerModel = new ChoiceField("decoupler", null);
		decouplerModel.setModel(decouplers);
		// A decoupler change goes through onDecouplerChange so the state field is reset first.
		decouplerModel.addListener(event -> onDecouplerChange());
		stateModel = new AccessoryStateSelector(ElementType.DECOUPLER);
		stateModel.addListener(this);
		// The duration runs from 0 to 3600 seconds in steps of 1 and starts at 0.
		durationModel = new FloatRangeField("function.duration", 0, 3600, 1, 0, TimeUnit2.S);
		durationModel.addListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.DECOUPLER_STATE;
	}

	/**
	 * Lists the states of the chosen decoupler, none chosen, since states belong to one decoupler,
	 * then commits.
	 */
	void onDecouplerChange()
	{
		stateModel.setAccessory(decouplerOf(decouplerModel.getSelected()), null);
		if (!loading)
		{
			commitValue();
		}
	}

	@Override
	public void stateChanged(ChangeEvent event)
	{
		if (!loading)
		{
			super.stateChanged(event);
		}
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = createFlowForm();
		layout.add(decouplerModel.getLabel());
		layout.addWide(decouplerModel.getInputComponent());
		layout.add(stateModel.getLabel());
		layout.add(stateModel.getInputComponent());
		layout.add(durationModel.getLabel());
		layout.add(durationModel.getComponent());
	}

	@Override
	public void setActive(boolean active)
	{
		decouplerModel.setEnabled(active);
		stateModel.setEnabled(active);
		durationModel.setEnabled(active);
	}

	/**
	 * A positive duration holds the state for that time, as a Cell; otherwise the state is set as
	 * a route action.
	 */
	@Override
	public Action2 createValue()
	{
		final DecouplerFeedbacks decoupler = decouplerOf(decouplerModel.getSelected());
		final State state = stateModel.getState();
		final float duration = durationModel.isSet() ? durationModel.getValue() : 0;
		if (duration > 0)
		{
			return new Cell(decoupler, new DecouplerTiming(state, duration), panel.getSelectedTypeIndex());
		}
		return new RouteAction(decoupler, state, panel.getSelectedTypeIndex());
	}

	@Override
	public void handleEvent(Action2 event)
	{
		if (event instanceof TrackAccessory && ((TrackAccessory) event).getDefinition().isDecoupler())
		{
			final DecouplerFeedbacks decoupler = (DecouplerFeedbacks) ((TrackAccessory) event).getElement();
			loading = true;
			try
			{
				final Object row = decouplerModel.findItem(item -> decouplerOf(item) == decoupler);
				decouplerModel.setSelected(row != null ? row : decoupler);
				stateModel.setAccessory(decoupler, (State) ((TrackAccessory) event).getTarget());
				if (event instanceof Cell)
				{
					durationModel.setValue(((Cell) event).getDelayed().getDelay());
				}
				else
				{
					durationModel.clear();
				}
			}
			finally
			{
				loading = false;
			}
		}
	}

	/**
	 * The decoupler of a listed item: the layout's decouplers are listed as their rows.
	 */
	private static DecouplerFeedbacks decouplerOf(Object item)
	{
		return (DecouplerFeedbacks) (item instanceof TrackPart ? ((TrackPart) item).getLayoutAccessory() : item);
	}

	@Override
	public Object getKey()
	{
		return getEventType();
	}
}
