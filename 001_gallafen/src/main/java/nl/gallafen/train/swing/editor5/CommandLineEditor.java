/*
 * Edits a command-line action held in a single text field. Unlike the flow-form editors, it places
 * the label and the input in a grid form. buildState wraps the field's text and the panel's
 * selected type index in a CommandLineAction. setValue copies a CommandLineAction's command line
 * back into the field, and getKey returns COMMAND_LINE.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.swing.input.TextInputField;
import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.train.model.ActionType;
import nl.gallafen.train.model.CommandLineAction;
import nl.gallafen.train.model.Action2;

final class CommandLineEditor
	extends AbstractEditor
{
	private final TextInputField commandField;
	final ItemTablePanel panel;

	public CommandLineEditor(ItemTablePanel panel)
	{
		super(panel);
		this.panel = panel;
		this.commandField = TextInputField.create("command", true, 80);
		commandField.addListener(this);
	}

	public ActionType getEventType()
	{
		return ActionType.COMMAND_LINE;
	}

	@Override
	public void buildPanel()
	{
		final LayoutBuilder layout = createGridForm();
		layout.add(commandField.getLabel());
		layout.add(commandField.getInputComponent());
	}

	@Override
	public void setActive(boolean active)
	{
		commandField.setEnabled(active);
	}

	public CommandLineAction buildState()
	{
		// The text is read at each call, so the action holds whatever the field contains at that
		// moment.
		return new CommandLineAction(commandField.getText(), this.panel.getSelectedTypeIndex());
	}

	@Override
	public void setValue(Action2 value)
	{
		if (value instanceof CommandLineAction)
		{
			final CommandLineAction action = (CommandLineAction) value;
			commandField.setText(action.getCommandLine());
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
