/*
 * Action editor that lets the user pick a train and a train type, and turns that pair into a train
 * type change action. The train picker exists only when a train handler is given; without one,
 * every built action carries a null train. Choosing a train updates the type picker and then
 * notifies listeners, while type edits report to this panel as listener. applyAction loads an
 * existing change back into both pickers.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ChangeTrainType;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.swing.controls.selection.TrainSelector;
import nl.gallafen.train.swing.controls.types.TypeSelector;
import nl.gallafen.train.swing.provider.handler.TrainHandler;
import nl.gallafen.train.swing.provider.handler.TrainTypeHandler;

final class TrainChangeTypeItem extends ActionPanel {

	private final TrainSelector selector;
	private final TypeSelector typeSelector;
	// Owning editor; supplies the panel state for built actions.
	final PanelContext context;

	public TrainChangeTypeItem(PanelContext context, TrainHandler handler, TrainTypeHandler typeHandler)
	{
		super(context);
		this.context = context;
		// A null handler leaves the train picker out entirely, so every later use of selector
		// checks for null first.
		if (handler != null)
		{
			this.selector = TrainSelector.forName("train");
			this.selector.setHandler(handler);
			// Train changes go through applyTypeChange rather than the plain panel listener, so
			// the type picker is updated before listeners are notified.
			this.selector.setListener((event) -> applyTypeChange());
		}
		else
			this.selector = null;

		this.typeSelector = TypeSelector.forNameOnly("train.type");
		this.typeSelector.setHandler(typeHandler);
		this.typeSelector.setListener(this);
	}

	@Override
	public final void refresh()
	{
		final FormBuilder builder = getBuilder();
		if (this.selector != null)
		{
			builder.add(this.selector.getLabelPanel());
			builder.addLine(this.selector.getFieldPanel());
		}
		builder.add(this.typeSelector.getLabelPanel());
		builder.addLine(this.typeSelector.getFieldPanel());
	}

	public ActionType getEventType()
	{
		return ActionType.TRAIN_CHANGE_TYPE;
	}

	// Preselects the current type of the chosen train.
	void applyTypeChange()
	{
		if (this.selector != null)
		{
			Train2 value = (Train2) this.selector.getValue();
			if (value != null)
				this.typeSelector.setValue(value.getRoute());
			// Listeners are notified even when no train is chosen, so clearing the train selection
			// still counts as an edit.
			this.notifyChanged();
		}
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		if (this.selector != null)
			this.selector.setEnabled(enabled);
		this.typeSelector.setEnabled(enabled);
	}

	@Override
	public Action2 buildAction()
	{
		Train2 train = this.selector != null ? (Train2) this.selector.getValue() : null;
		TrainType2 trainType = (TrainType2) this.typeSelector.getValue();
		// The panel state is read from the context each time an action is built, so it reflects
		// the editor at that moment.
		return new ChangeTrainType(train, trainType, this.context.getPanelState());
	}

	@Override
	public void applyAction(Action2 action)
	{
		// Actions of any other class are ignored, and both pickers keep their current values.
		if (action instanceof ChangeTrainType)
		{
			ChangeTrainType change = (ChangeTrainType) action;
			Train2 train = change.getTrain();
			TrainType2 trainType = change.getTrainType();
			if (this.selector != null)
				this.selector.setValue(train);
			this.typeSelector.setValue(trainType);
		}
	}

	@Override
	public Object getType()
	{
		return this.getEventType();
	}
}
