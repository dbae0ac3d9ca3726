package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.SwingUtil;
import nl.gallafen.train.events.ChangeListener2;
import nl.gallafen.train.layout.Board;
import nl.gallafen.train.layout.ScheduledAccessory;
import nl.gallafen.util.ListenerList;

/**
 * The owner of a board that the switchboard editor shows. It runs the work of the board's items on
 * the Swing event thread, takes clock and scheduler from the train context of the editor, and
 * redraws the tab that shows the board.
 */
final class SwitchboardBoardOwner extends ScheduledAccessory {

	private final SwitchboardPanel2 editor;
	private final Board board;
	/** The listeners that the items of the board attached; dropped when the owner is reset. */
	private final ListenerList<ChangeListener2> listeners = ListenerList.create();

	SwitchboardBoardOwner(final SwitchboardPanel2 editor, final Board board) {
		super(editor.getContext().getTrainContext());
		this.editor = editor;
		this.board = board;
	}

	@Override
	public void post(final Runnable runnable) {
		SwingUtil.runOnEdt(runnable);
	}

	@Override
	public void requestRedraw() {
		post(this::repaint);
	}

	@Override
	public void requestUpdate() {
		post(this::repaint);
	}

	/**
	 * Redraws the tabs that show the board; a board that no tab shows yet is drawn when its tab
	 * is.
	 */
	@Override
	public void repaint() {
		int count = editor.getTabCount();
		for (int index = 0; index < count; index++) {
			TrackEditorPanel tab = editor.getTab(index);
			if (tab.getBoard() == board)
				tab.updateView();
		}
	}

	/**
	 * Stops the timer, leaves the train context and drops the listeners of the items.
	 */
	@Override
	public void reset() {
		clear();
		listeners.clear();
	}

	@Override
	public void addListener(final ChangeListener2 listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(final ChangeListener2 listener) {
		listeners.remove(listener);
	}
}
