package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout;

/**
 * @brief EDT でレイアウトのオープンを処理するタスクである。
 */
class ElementAddTask implements Runnable {
	/**
	 * @brief EDT でレイアウトのオープンを処理するタスクを構築する。
	 * 
	 * @param listener EDT のレイアウトリスナー
	 * @param target レイアウト
	 */
	ElementAddTask(EdtElementListener listener, Layout target) {
		owner = listener;
		layout = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT; the listener's handler gets the layout from the event.
		owner.handleOpened(layout);
	}
	/** EDT のレイアウトリスナー */
	final EdtElementListener owner;
	/** レイアウト */
	final Layout layout;
}
