package nl.gallafen.train.swing.editor5;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.Action2;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.ItemActionValue;
import nl.gallafen.util.Messages;

/**
 * Base of the row editors that set one item of the layout to a value: an item chosen from a list,
 * then a state chosen from fixed values, a text or a number. An editor uses the fields it sets up
 * in its constructor; the others stay out of its panel.
 */
abstract class ItemValueEditor
	extends AbstractEditor
{
	private final ItemTablePanel owner;
	private final ActionType type;
	private Object fixedItem;
	private ChoiceField item;
	private ChoiceField state;
	private JLabel textLabel;
	private JTextField text;
	private JLabel numberLabel;
	private SpinnerNumberModel number;
	private JSpinner numberField;

	protected ItemValueEditor(ItemTablePanel owner, ActionType type)
	{
		super(owner);
		this.owner = owner;
		this.type = type;
	}

	/**
	 * Lets the item be chosen from the list; without a list there is nothing to choose.
	 */
	protected final void useItems(String key, ListModel items)
	{
		item = new ChoiceField(key, null);
		if (items != null)
		{
			item.setModel(items);
		}
		item.addListener(this);
	}

	/**
	 * Makes the action always about the given item, which is not chosen in the panel.
	 */
	protected final void useItem(Object target)
	{
		fixedItem = target;
	}

	/**
	 * Lets the value be chosen from the items of the list; without a list there is nothing to
	 * choose.
	 */
	protected final void useStateList(String key, ListModel values)
	{
		state = new ChoiceField(key, null);
		if (values != null)
		{
			state.setModel(values);
		}
		state.addListener(this);
	}

	/**
	 * Lets the value be chosen from the given states.
	 */
	protected final void useStates(String key, Object... states)
	{
		state = new ChoiceField(key, null);
		state.setItems(states);
		state.addListener(this);
	}

	/**
	 * Lets the value be written as a text.
	 */
	protected final void useText(String key)
	{
		textLabel = new JLabel(Messages.getString(key));
		text = new JTextField(24);
		text.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				commitValue();
			}

			@Override
			public void removeUpdate(DocumentEvent e)
			{
				commitValue();
			}

			@Override
			public void changedUpdate(DocumentEvent e)
			{
				commitValue();
			}
		});
	}

	/**
	 * Lets the value be a whole number from min to max.
	 */
	protected final void useNumber(String key, int min, int max)
	{
		numberLabel = new JLabel(Messages.getString(key));
		number = new SpinnerNumberModel(min, min, max, 1);
		numberField = new JSpinner(number);
		number.addChangeListener(this);
	}

	public ActionType getEventType()
	{
		return type;
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = createFlowForm();
		if (item != null)
		{
			layout.add(item.getLabel());
			layout.addWide(item.getInputComponent());
		}
		if (state != null)
		{
			layout.add(state.getLabel());
			layout.add(state.getInputComponent());
		}
		if (text != null)
		{
			layout.add(textLabel);
			layout.addWide(text);
		}
		if (number != null)
		{
			layout.add(numberLabel);
			layout.addRight(numberField);
		}
	}

	@Override
	public void setActive(boolean active)
	{
		if (item != null)
		{
			item.setEnabled(active);
		}
		if (state != null)
		{
			state.setEnabled(active);
		}
		if (text != null)
		{
			text.setEnabled(active);
		}
		if (numberField != null)
		{
			numberField.setEnabled(active);
		}
	}

	/**
	 * The value of the fields: the state, the text or the number, whichever the editor uses.
	 */
	private Object readValue()
	{
		if (state != null)
		{
			return state.getSelected();
		}
		if (text != null)
		{
			return text.getText();
		}
		if (number != null)
		{
			return number.getNumber();
		}
		return null;
	}

	@Override
	public void setValue(Action2 value)
	{
		// Values of other kinds are ignored.
		if (value instanceof ItemActionValue && value.getEventType() == type)
		{
			final ItemActionValue itemValue = (ItemActionValue) value;
			if (item != null)
			{
				item.setSelected(itemValue.getItem());
			}
			final Object shown = itemValue.getValue();
			if (state != null)
			{
				state.setSelected(shown);
			}
			if (text != null)
			{
				text.setText(shown != null ? shown.toString() : "");
			}
			if (number != null && shown instanceof Number)
			{
				number.setValue(Integer.valueOf(((Number) shown).intValue()));
			}
		}
	}

	@Override
	public Action2 createValue()
	{
		final Object chosen = item != null ? item.getSelected() : fixedItem;
		return new ItemActionValue(type, chosen, readValue(), owner.getSelectedTypeIndex());
	}

	@Override
	public Object getKey()
	{
		return getEventType();
	}
}
