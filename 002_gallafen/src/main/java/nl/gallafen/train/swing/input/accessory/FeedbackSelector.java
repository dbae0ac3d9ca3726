package nl.gallafen.train.swing.input.accessory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.swing.edit.selector.FeedbackTarget;
import nl.gallafen.train.swing.formatters.TrackInfoFormatter;
import nl.gallafen.util.Messages;

/**
 * Caption and button for the feedback of a route setting; the button shows the chosen feedback
 * and opens a menu of the feedbacks of its target, with a first entry for none.
 */
public final class FeedbackSelector {

	private final JLabel label;
	private final JButton button;
	private final TrackInfoFormatter formatter;
	private final List<ChangeListener> listeners = new ArrayList<>();
	/** The feedbacks offered, or null. */
	private FeedbackTarget target;
	/** The chosen feedback, or null for none. */
	private RailItem feedback;
	/** The open menu, or null. */
	private JPopupMenu menu;

	/**
	 * @param key the message key of the caption
	 * @param formatter describes the feedbacks
	 * @return selector with no feedback chosen
	 */
	public static FeedbackSelector create(final String key, final TrackInfoFormatter formatter) {
		return new FeedbackSelector(key, formatter);
	}

	private FeedbackSelector(final String key, final TrackInfoFormatter formatter) {
		this.formatter = formatter;
		this.label = new JLabel(Messages.get(key));
		this.button = new JButton();
		label.setLabelFor(button);
		button.addActionListener(e -> showMenu());
		showFeedback();
	}

	/**
	 * @param target the feedbacks offered
	 */
	public void setTarget(final FeedbackTarget target) {
		this.target = target;
	}

	public void addChangeListener(final ChangeListener listener) {
		listeners.add(listener);
	}

	public JLabel getLabel() {
		return label;
	}

	public JButton getButton() {
		return button;
	}

	/**
	 * @return the chosen feedback, or null for none
	 */
	public Object getSelected() {
		return feedback;
	}

	/**
	 * Shows the feedback without telling the listeners.
	 * @param feedback the feedback, or null for none
	 */
	public void setFeedback(final RailItem feedback) {
		this.feedback = feedback;
		showFeedback();
	}

	public void setEnabled(final boolean enabled) {
		label.setEnabled(enabled);
		button.setEnabled(enabled);
		if (!enabled)
			stop();
	}

	/**
	 * Closes the menu when it is open.
	 */
	public void stop() {
		if (menu != null) {
			menu.setVisible(false);
			menu = null;
		}
	}

	private void showFeedback() {
		button.setText(formatter != null ? formatter.describe(feedback) : String.valueOf(feedback));
	}

	private void showMenu() {
		stop();
		menu = new JPopupMenu();
		final JMenuItem none = new JMenuItem(Messages.get("feedback.none"));
		none.addActionListener(e -> choose(null));
		menu.add(none);
		if (target != null) {
			final ListModel model = target.getModel();
			for (int i = 0; i < model.getSize(); i++) {
				final Object item = model.getElementAt(i);
				if (item instanceof RailItem) {
					final RailItem choice = (RailItem) item;
					final JMenuItem entry = new JMenuItem(formatter != null ? formatter.describe(choice) : choice.getName());
					entry.addActionListener(e -> choose(choice));
					menu.add(entry);
				}
			}
		}
		menu.show(button, 0, button.getHeight());
	}

	private void choose(final RailItem choice) {
		menu = null;
		if (choice == feedback)
			return;
		setFeedback(choice);
		final ChangeEvent event = new ChangeEvent(this);
		for (final ChangeListener listener : new ArrayList<>(listeners))
			listener.stateChanged(event);
	}
}
