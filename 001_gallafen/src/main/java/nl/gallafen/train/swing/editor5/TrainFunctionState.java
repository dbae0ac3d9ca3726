/*
 * Edits a train function value. The inherited base supplies the assignment choice, and this class
 * adds an optional train field. When no TrainList is given, the train field is null, is left out
 * of the panel, and the value carries a null train. getValue combines the train, the base's
 * assignment and the owner's model into a TrainFunctionValue, and setValue copies one back. The
 * key is ActionKind.TRAIN_FUNCTION.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.Assignment;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.ItemKind;
import nl.gallafen.train.model.ItemTypes;
import nl.gallafen.train.model.TrainFunctionValue;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.input.item.TrainField;
import nl.gallafen.train.swing.source.item.TrainList;

/**
 * Editor for a train function state.
 */
final class TrainFunctionState extends CarEditorBase
{
	private final TrainField train;
	final ItemTablePanel owner;
	public TrainFunctionState(final ItemTablePanel owner, TrainList trainList)
	{
		// The base receives the item types that decide which assignments it offers.
		super(owner, ItemTypes.forKind(ItemKind.OTHER));
		this.owner = owner;
		if (trainList != null)
		{
			train = TrainField.create("train");
			train.setSource(trainList);
			train.addListener(this);
		}
		else
		{
			train = null;
		}
	}
	public ActionKind getStateType()
	{
		return ActionKind.TRAIN_FUNCTION;
	}
	@Override
	protected void addFields(final LayoutBuilder builder)
	{
		if (train != null)
		{
			builder.add(train.getLabel());
			builder.addWide(train.getEditor());
		}
	}
	@Override
	public void setActive(boolean active)
	{
		// The base's fields are switched first, then the train field when it exists.
		super.setActive(active);
		if (train != null)
		{
			train.setEnabled(active);
		}
	}

    public TrainFunctionValue getState()
    {
        // Without a train field the value gets a null train; with one, a value that is not a
        // Decoder throws ClassCastException.
        final Decoder train = this.train != null ? (Decoder)this.train.getValue() : null;
        final Assignment animation = getAssignment();
        return new TrainFunctionValue(train, animation, owner.getModel());
    }

    @Override
    public void setValue(final TrainValue value)
    {
        if (value instanceof TrainFunctionValue)
        {
            final TrainFunctionValue trainCarAnimationEvent = (TrainFunctionValue)value;
            if (train != null)
            {
                train.setValue(trainCarAnimationEvent.getItem());
            }
            // The assignment is restored even when there is no train field.
            setAssignment(trainCarAnimationEvent.getAssignment());
        }
    }

    @Override
    public TrainValue getValue()
    {
        return getState();
    }

    @Override
    public Object getEditorKey()
    {
        return getStateType();
    }
}
