package nl.gallafen.train.swing.editor3;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nl.gallafen.swing.layout.FormPanel;
import nl.gallafen.train.routing.MessageLevel;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.util.Messages;

/**
 * Base for the panels of info actions: the fields of the subclass come first, then the level and
 * the text of the info message the action shows.
 */
abstract class InfoPanelBase extends ActionPanel
{
	private final JLabel levelLabel = new JLabel(Messages.get("info.level"));
	private final JComboBox levelField = new JComboBox(MessageLevel.values());
	private final JLabel textLabel = new JLabel(Messages.get("info.text"));
	private final JTextField textField = new JTextField(20);

	InfoPanelBase(PanelContext context)
	{
		super(context);

		levelField.addActionListener(event -> notifyChanged());
		textField.getDocument().addDocumentListener(new DocumentListener()
		{
			@Override
			public void insertUpdate(DocumentEvent event)
			{
				notifyChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent event)
			{
				notifyChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent event)
			{
				notifyChanged();
			}
		});
	}

	/**
	 * Add the fields of the subclass, before the fields of the message.
	 */
	protected abstract void addComponents(FormPanel form);

	@Override
	public void buildLayout()
	{
		final FormPanel form = newFormPanel();
		addComponents(form);
		form.addItem(levelLabel);
		form.addComponent(levelField);
		form.addItem(textLabel);
		form.addComponent(textField);
		form.layoutForm();
	}

	@Override
	public void setControlsEnabled(boolean enabled)
	{
		super.setControlsEnabled(enabled);
		levelField.setEnabled(enabled);
		textField.setEnabled(enabled);
	}

	/**
	 * The message the fields give; empty text gives the empty message.
	 */
	final StatusMessage getInfoValue()
	{
		return StatusMessage.newWithLevel((MessageLevel) levelField.getSelectedItem(), textField.getText());
	}

	/**
	 * Show the message in the fields; no message shows the empty one.
	 */
	final void restoreInfo(StatusMessage info)
	{
		final StatusMessage message = info != null ? info : StatusMessage.EMPTY;
		levelField.setSelectedItem(message.getLevel());
		textField.setText(message.getText());
	}
}
