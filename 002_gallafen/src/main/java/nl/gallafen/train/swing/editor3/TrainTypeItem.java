/*
 * Condition editor with one train type picker. It builds a train type condition from the picked
 * type and loads such a condition back into the picker, which reports edits to this panel as
 * listener.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.train.model.ComponentType;
import nl.gallafen.train.model.Condition2;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeCondition;
import nl.gallafen.train.swing.controls.types.TypeSelector;
import nl.gallafen.train.swing.provider.handler.TrainTypeHandler;

final class TrainTypeItem extends ConditionPanel {

	/**
	 * Created with forName, whereas the type picker in the train type change action uses
	 * forNameOnly.
	 */
	private final TypeSelector selector = TypeSelector.forName("train.type");

	public TrainTypeItem(EditorContext context, TrainTypeHandler handler)
	{
		super(context);
		this.selector.setHandler(handler);
		this.selector.setListener(this);
	}

	public ComponentType getConditionType()
	{
		return ComponentType.TRAIN_TYPE;
	}

	@Override
	public void refresh()
	{
		final FormBuilder builder = layout();
		builder.add(this.selector.getLabelPanel());
		builder.addLine(this.selector.getFieldPanel());
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.selector.setEnabled(enabled);
	}

	public TrainTypeCondition createCondition()
	{
		// An empty selection still yields a condition, one that carries a null type.
		TrainType2 trainType = (TrainType2) this.selector.getValue();
		return new TrainTypeCondition(trainType);
	}

	@Override
	public void applyCondition(Condition2 entry)
	{
		// Conditions of any other class are ignored, and the picker keeps its current value.
		if (entry instanceof TrainTypeCondition)
		{
			TrainTypeCondition condition = (TrainTypeCondition) entry;
			this.selector.setValue(condition.getType());
		}
	}

	@Override
	public Condition2 getCondition()
	{
		return this.createCondition();
	}

	@Override
	public Object getType()
	{
		return this.getConditionType();
	}
}
