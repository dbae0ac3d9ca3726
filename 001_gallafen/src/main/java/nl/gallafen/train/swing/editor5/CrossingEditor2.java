/*
 * Edits a crossing-state action: a RouteAction pairing a crossing from the given CrossingList with
 * a state from an AccessoryStateModel for ElementType.CROSSING. It follows the pattern of
 * AspectStateEditor. A new crossing selection goes to onCrossingChange, which resets the state
 * model to that crossing with no state and commits, while the state model notifies the editor
 * directly. buildState packs the crossing, the state and the panel's selected type index into a
 * RouteAction. handleEvent loads one back only when its definition is a crossing, and getKey
 * returns CROSSING_STATE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.CrossingPart;
import nl.gallafen.train.model.CrossingState;
import nl.gallafen.train.model.ElementType;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.RouteAction;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackPart;
import nl.gallafen.train.model.TrainEvent;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.swing.data.lists.CrossingList;
import nl.gallafen.train.swing.combo.CrossingEditorFactory;
import nl.gallafen.train.swing.editor3.AccessoryStateModel;

final class CrossingEditor2
	extends EventEditor
{
	private final CrossingEditorFactory crossingModel;
	private final AccessoryStateModel stateModel;
	final ItemTablePanel panel;

	public CrossingEditor2(ItemTablePanel panel, CrossingList crossings)
	{
		super(panel);
		this.panel = panel;
		crossingModel = CrossingEditorFactory.create("crossing", panel.getContext().getViewSettings());
		crossingModel.setSource(crossings);
		crossingModel.addListener(event ->
			{
				onCrossingChange();
			});
		stateModel = new AccessoryStateModel(ElementType.CROSSING);
		stateModel.addListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.CROSSING_STATE;
	}

	void onCrossingChange()
	{
		// The null state drops the choice made for the earlier crossing, and commitValue runs
		// after the reset so the committed value holds the new crossing.
		stateModel.setState((TrackPart) crossingModel.getSelected(), null);
		commitValue();
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = createFlowForm();
		layout.add(crossingModel.getLabel());
		layout.addRight(crossingModel.getField());
		layout.add(stateModel.getLabel());
		layout.add(stateModel.getField()).endRow();
	}

	@Override
	public void setActive(boolean active)
	{
		crossingModel.setEnabled(active);
		stateModel.setEnabled(active);
	}

	public RouteAction buildState()
	{
		final TrackElement part = (TrackElement) crossingModel.getSelected();
		final State state = stateModel.getState();
		return new RouteAction(part, state, this.panel.getSelectedTypeIndex());
	}

	@Override
	public void handleEvent(Action2 event)
	{
		// Other events, and RouteActions whose definition is not a crossing, are skipped. The
		// casts below then expect a CrossingPart element and a CrossingState route.
		if (event instanceof RouteAction && ((RouteAction) event).getDefinition().isCrossing())
		{
			final RouteAction action = (RouteAction) event;
			final CrossingPart crossing = (CrossingPart) action.getElement();
			final CrossingState state = (CrossingState) action.getRoute();
			// The crossing is selected first and then passed with its state to the state model,
			// the same pairing onCrossingChange uses with a null state.
			this.crossingModel.setSelected(crossing);
			this.stateModel.setState(crossing, state);
		}
	}

	@Override
	public Action2 createValue()
	{
		return buildState();
	}

	@Override
	public Object getKey()
	{
		return getEventType();
	}
}
