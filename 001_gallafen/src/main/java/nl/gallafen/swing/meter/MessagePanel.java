/*
 * Shows one status message in a single-row panel, optionally beside a leading component and
 * followed by extra components in centered columns. showMessage sets the label at once; a timed
 * message starts a one-shot timer that later restores the last untimed message. Each call first
 * stops any pending timer, so an older timeout cannot overwrite a newer message.
 */
package nl.gallafen.swing.meter;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import nl.gallafen.swing.layout.LayoutBuilder;
import nl.gallafen.swing.form.ComponentProvider;
import nl.gallafen.util.Status;

/**
 * Panel to show instructions and messages with a timeout
 * 
 */
public final class MessagePanel implements ComponentProvider
{
	private final JPanel panel = new JPanel();

	private final JLabel label = new JLabel();

	private Timer timer;

	/**
	 * Fallback text restored on timeout; only messages without a timeout update it.
	 */
	private String text = "";

	public static MessagePanel empty()
	{
		return new MessagePanel(null, null, 0);
	}

	public static MessagePanel of(JComponent... components)
	{
		return new MessagePanel(null, components, components.length);
	}

	public static MessagePanel ofLeading(JComponent leading, JComponent... components)
	{
		return new MessagePanel(leading, components, components.length);
	}

	private MessagePanel(JComponent leading, JComponent[] components, int count)
	{
		StringBuilder columns = new StringBuilder();
		if (leading != null)
			columns.append("left:default, 10dlu, ");
		columns.append("left:default:grow");

		// Each extra component gets a 10dlu gap and a centered column, so two components add two
		// gap-plus-column pairs after the growing label column.
		for (int i = 0; i < count; i++)
		{
			columns.append(", 10dlu, center:default");
		}

		LayoutBuilder bld = LayoutBuilder.create(columns.toString(), panel);
		bld.nextRow();
		if (leading != null)
			bld.append(leading);
		bld.append(label);
		for (int i = 0; i < count; i++)
		{
			bld.append(components[i]);
		}
	}

	public void showMessage(Status notice)
	{
		stopTimer();
		label.setText(notice.getText());

		if (notice.hasTimeout())
		{
			timer = new Timer(notice.getTimeout() * 1000, this::onTimeout);
			timer.setRepeats(false);
			timer.start();
		}
		else
			text = notice.getText();
	}

	private void stopTimer()
	{
		if (timer != null)
		{
			timer.stop();
			timer = null;
		}
	}

	private void onTimeout(ActionEvent e)
	{
		label.setText(text);
		stopTimer();
	}

	@Override
	public JComponent getComponent()
	{
		return panel;
	}
}
