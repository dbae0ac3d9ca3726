/*
 * Edits a train info value on top of a base that supplies the active state. An optional train
 * field, present only when a TrainList is given, is added to the panel and commits the value
 * whenever it changes. getValue joins the train (null without the field), the active state and the
 * owner's model into a TrainInfoValue, and setValue copies one back. The key is
 * ActionKind.TRAIN_INFO.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionKind;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.TrainInfoValue;
import nl.gallafen.train.model.TrainValue;
import nl.gallafen.train.swing.input.item.TrainField;
import nl.gallafen.train.swing.source.item.TrainList;

/**
 * Editor for a train info state.
 */
final class TrainInfoState extends CarDisplayEditorBase
{
	private final TrainField train;
	final ItemTablePanel owner;
	public TrainInfoState(final ItemTablePanel owner, TrainList trainList)
	{
		super(owner);
		this.owner = owner;
		if (trainList != null)
		{
			train = TrainField.create("train");
			train.setSource(trainList);
			// A train change commits the value directly rather than going through the editor listener.
			train.addListener(e -> commitValue());
		}
		else
		{
			train = null;
		}
	}
	public ActionKind getStateType()
	{
		return ActionKind.TRAIN_INFO;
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
		super.setActive(active);
		if (train != null)
		{
			train.setEnabled(active);
		}
	}

	@Override
	public TrainValue getValue()
	{
	    // Without a train field the value carries a null train instead of failing.
	    final Decoder train = this.train != null ? (Decoder)this.train.getValue() : null;
	    return new TrainInfoValue(train, getActiveState(), owner.getModel());
	}

    @Override
    public void setValue(final TrainValue value)
    {
        if (value instanceof TrainInfoValue)
        {
            final TrainInfoValue trainInfoState = (TrainInfoValue)value;
            final Decoder train = trainInfoState.getItem();
            if (this.train != null)
            {
                this.train.setValue(train);
            }
            // The info state is restored whether or not the train field exists.
            setActiveState(trainInfoState.getInfo());
        }
    }

    @Override
    public Object getEditorKey()
    {
        return getStateType();
    }


}
