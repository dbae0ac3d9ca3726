package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

/**
 * @brief EDT で列車を削除するタスクである。
 */
class RemoveTrainTask implements Runnable {
	/**
	 * @brief EDT で列車を削除するタスクを構築する。
	 * 
	 * @param listener EDT の列車リスナー
	 * @param locomotive 列車
	 */
	RemoveTrainTask(EdtTrainListener listener, Locomotive2 locomotive) {
		owner = listener;
		train = locomotive;
	}

	@Override
	public void run() {
		// Queued by onTrainMoved only for trains the speed tracker accepted.
		owner.view.onModelRemoved(train);
	}
	/** EDT の列車リスナー */
	final EdtTrainListener owner;
	/** 列車 */
	final Locomotive2 train;
}
