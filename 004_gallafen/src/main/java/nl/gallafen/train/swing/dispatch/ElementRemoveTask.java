package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout;

/**
 * @brief EDT でレイアウトのストップを処理するタスクである。
 */
class ElementRemoveTask implements Runnable {
	/**
	 * @brief EDT でレイアウトのストップを処理するタスクを構築する。
	 * 
	 * @param listener EDT のレイアウトリスナー
	 * @param target レイアウト
	 */
	ElementRemoveTask(EdtElementListener listener, Layout target) {
		owner = listener;
		layout = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT; calls the stop handler despite the task's name.
		owner.handleStopped(layout);
	}
	/** EDT のレイアウトリスナー */
	final EdtElementListener owner;
	/** レイアウト */
	final Layout layout;
}
