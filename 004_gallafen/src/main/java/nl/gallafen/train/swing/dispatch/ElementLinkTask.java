package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout;

/**
 * @brief EDT のレイアウトをレジュームするタスクである。
 */
class ElementLinkTask implements Runnable {
	/**
	 * @brief EDT のレイアウトをレジュームするタスクを構築する。
	 * 
	 * @param listener EDT のレイアウトリスナー
	 * @param target レイアウト
	 */
	ElementLinkTask(EdtElementListener listener, Layout target) {
		owner = listener;
		layout = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT; calls the resume handler despite the task's name.
		owner.handleResumed(layout);
	}
	/** EDT のレイアウトリスナー */
	final EdtElementListener owner;
	/** レイアウト */
	final Layout layout;
}
