package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout;

/**
 * @brief EDT でレイアウトのスタートを処理するタスクである。
 */
class ElementMoveTask implements Runnable {
	/**
	 * @brief EDT でレイアウトのスタートを処理するタスクを構築する。
	 * 
	 * @param listener EDT のレイアウトリスナー
	 * @param target レイアウト
	 */
	ElementMoveTask(EdtElementListener listener, Layout target) {
		owner = listener;
		layout = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT; calls the start handler despite the task's name.
		owner.handleStarted(layout);
	}
	/** EDT のレイアウトリスナー */
	final EdtElementListener owner;
	/** レイアウト */
	final Layout layout;
}
