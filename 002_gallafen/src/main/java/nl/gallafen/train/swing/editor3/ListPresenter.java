package nl.gallafen.train.swing.editor3;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import nl.gallafen.util.Status;

/**
 * Shows in the status bar the latest of the messages reported to the user; the tooltip lists the
 * number of messages so far.
 */
public final class ListPresenter {

	/** Messages reported so far, the latest last. */
	private final ListModel<Status> model;
	/** Label showing one message. */
	private final JLabel label = new JLabel();
	/** Keeps the label in step with the list. */
	private final ListDataListener listener;
	/** Index of the message shown, -1 for none. */
	private int shownIndex = -1;
	/** Index of the message shown when the state was saved, -1 for the latest. */
	private int savedIndex = -1;

	/**
	 * Construct the presenter.
	 * @param model the messages to show
	 */
	public ListPresenter(final ListModel<Status> model) {
		this.model = model;
		this.listener = new ListDataListener() {
			@Override
			public void intervalAdded(final ListDataEvent e) {
				showLatest();
			}

			@Override
			public void intervalRemoved(final ListDataEvent e) {
				showLatest();
			}

			@Override
			public void contentsChanged(final ListDataEvent e) {
				showLatest();
			}
		};
		model.addListDataListener(listener);
		showLatest();
	}

	public JComponent getComponent() {
		return label;
	}

	/**
	 * Show the latest message, or nothing when there is none.
	 */
	public void showLatest() {
		show(model.getSize() - 1);
	}

	private void show(final int index) {
		if (index >= 0 && index < model.getSize()) {
			shownIndex = index;
			label.setText(model.getElementAt(index).getText());
		} else {
			shownIndex = -1;
			label.setText("");
		}
		label.setToolTipText(Integer.toString(model.getSize()));
	}

	/**
	 * Show again the message that was shown when the state was saved.
	 */
	public void loadState() {
		if (savedIndex < 0) {
			showLatest();
		} else {
			show(savedIndex);
		}
	}

	/**
	 * Remember which message is shown.
	 */
	public void saveState() {
		savedIndex = shownIndex;
	}

	/**
	 * Stop listening to the messages.
	 */
	public void close() {
		model.removeListDataListener(listener);
	}
}
