package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.PropertyKey2;

/**
 * @brief EDT でプロパティー更新を処理するタスクである。
 */
class BlockSignalTask implements Runnable {
	/**
	 * @brief EDT でプロパティー更新を処理するタスクを構築する。
	 * 
	 * @param listener EDT の区間リスナー
	 * @param element 設備品
	 * @param key プロパティキー
	 */
	BlockSignalTask(EdtBlockListener listener, LayoutBlock element, PropertyKey2 key) {
		owner = listener;
		item = element;
		// Only the key is kept; the updated value never reaches the view.
		this.key = key;
	}

	@Override
	public void run() {
		// Runs on the EDT, queued by onRouteUpdated.
		owner.view.onSelectionDetail(item, key);
	}
	/** EDT の区間リスナー */
	final EdtBlockListener owner;
	/** 設備品 */
	final LayoutBlock item;
	/** プロパティキー */
	final PropertyKey2 key;
}
