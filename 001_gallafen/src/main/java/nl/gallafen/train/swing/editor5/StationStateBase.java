/*
 * Edits a station state action from two inputs: a station field fed by the given StationList and a
 * RouteResultModel of item states. Both inputs report their changes to this editor. createValue
 * reads both inputs and builds a StationStateAction that also carries the owner's selected type
 * index. setValue goes the other way and copies the reference and state of a StationStateAction
 * into the inputs. setActive enables or disables both inputs together, and the key is
 * ActionType.STATION_STATE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationState2;
import nl.gallafen.train.model.StationStateAction;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.input.item.StationField;
import nl.gallafen.train.swing.editor3.RouteResultModel;
import nl.gallafen.train.swing.source.item.StationList;

/**
 * EventEditor to change a station state
 */
final class StationStateBase extends AbstractEditor
{
	private final StationField station ;
	private final RouteResultModel itemState;
	final ItemTablePanel owner;
	public StationStateBase(final ItemTablePanel owner, StationList listener)
	{
		super(owner);
		this.owner = owner;
		station = StationField.create("station");
		station.setSource(listener);
		station.addChangeListener(this);
		itemState = new RouteResultModel("item.state");
		itemState.addChangeListener(this);
	}
	public ActionType getStateType()
	{
		return ActionType.STATION_STATE;
	}
	@Override
	public void buildPanel()
	{
		final LayoutBuilder builder = getLayout();
		builder.add(station.getLabel());
		builder.addWide(station.getEditor());

		builder.add(itemState.getLabel());
		builder.add(itemState.getInputComponent());
	}
	@Override
	public void setActive(boolean active)
	{
		station.setEnabled(active);
		itemState.setEnabled(active);
	}

    public StationStateAction getState()
    {
        // The casts assume the field yields a StationData and the model a StationState2; other types
        // throw ClassCastException.
        final StationData station = (StationData)this.station.getValue();
        final StationState2 state = (StationState2)itemState.getSelected();
        // The type index is read from the owner on each call, so the result follows the owner's
        // current selection rather than the one in place when the editor was built.
        return new StationStateAction(station, state, owner.getSelectedTypeIndex());
    }

    @Override
    public void setValue(final Action2 value)
    {
        // Values of other types are ignored and leave both inputs as they were.
        if (value instanceof StationStateAction)
        {
            final StationStateAction stationState = (StationStateAction)value;
            station.setValue(stationState.getRef());
            itemState.setSelected(stationState.getState());
        }
    }

    @Override
    public Action2 createValue()
    {
        return getState();
    }

    @Override
    public Object getKey()
    {
        return getStateType();
    }
}
