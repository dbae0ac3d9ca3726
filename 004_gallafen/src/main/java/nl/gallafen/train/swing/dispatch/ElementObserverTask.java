package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Layout;

/**
 * @brief EDT でレポートを処理するタスクである。
 */
class ElementObserverTask implements Runnable {
	/**
	 * @brief EDT でレポートを処理するタスクを構築する。
	 * 
	 * @param observer EDT のレイアウト監視
	 * @param target レイアウト
	 */
	ElementObserverTask(EdtElementObserver observer, Layout target) {
		owner = observer;
		layout = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT, queued by onReport when the report came from another thread.
		owner.handleReport(layout);
	}
	/** EDT のレイアウト監視 */
	final EdtElementObserver owner;
	/** レイアウト */
	final Layout layout;
}
