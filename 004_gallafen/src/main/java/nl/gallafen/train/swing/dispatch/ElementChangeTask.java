package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout;

/**
 * @brief EDT でレイアウトのクローズを処理するタスクである。
 */
class ElementChangeTask implements Runnable {
	/**
	 * @brief EDT でレイアウトのクローズを処理するタスクを構築する。
	 * 
	 * @param listener EDT のレイアウトリスナー
	 * @param target レイアウト
	 */
	ElementChangeTask(EdtElementListener listener, Layout target) {
		owner = listener;
		layout = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT; calls the close handler despite the task's name.
		owner.handleClosed(layout);
	}
	/** EDT のレイアウトリスナー */
	final EdtElementListener owner;
	/** レイアウト */
	final Layout layout;
}
