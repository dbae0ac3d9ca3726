package nl.gallafen.train.swing.editor5;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.RandomDelay;
import nl.gallafen.util.Messages;

/**
 * Editor of a wait of a number of seconds.
 */
final class WaitEditor
	extends AbstractEditor
{
	private final JLabel label = new JLabel(Messages.getString("delay"));
	private final SpinnerNumberModel seconds = new SpinnerNumberModel(0, 0, 3600, 1);
	private final JSpinner field = new JSpinner(seconds);

	public WaitEditor(ItemTablePanel panel)
	{
		super(panel);
		field.addChangeListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.RANDOM_DELAY;
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = createFlowForm();
		layout.add(label);
		layout.addRight(field);
	}

	@Override
	public void setActive(boolean active)
	{
		field.setEnabled(active);
	}

	@Override
	public void setValue(Action2 value)
	{
		// Other value types are ignored.
		if (value instanceof RandomDelay)
		{
			seconds.setValue(Integer.valueOf(value.getId()));
		}
	}

	@Override
	public Action2 createValue()
	{
		return new RandomDelay(seconds.getNumber().intValue());
	}

	@Override
	public Object getKey()
	{
		return getEventType();
	}
}
