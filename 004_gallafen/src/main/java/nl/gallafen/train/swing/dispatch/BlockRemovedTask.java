package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;

/**
 * @brief EDT で設備品の削除を処理するタスクである。
 */
class BlockRemovedTask implements Runnable {
	/**
	 * @brief EDT で設備品の削除を処理するタスクを構築する。
	 * 
	 * @param listener EDT の区間リスナー
	 * @param element 設備品
	 */
	BlockRemovedTask(EdtBlockListener listener, LayoutBlock element) {
		owner = listener;
		item = element;
	}

	@Override
	public void run() {
		// Runs on the EDT, queued by onRouteRemoved.
		owner.view.onSelectionEnd(item);
	}
	/** EDT の区間リスナー */
	final EdtBlockListener owner;
	/** 設備品 */
	final LayoutBlock item;
}
