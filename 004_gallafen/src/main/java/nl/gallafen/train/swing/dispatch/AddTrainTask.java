package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

/**
 * @brief EDT で列車を追加するタスクである。
 */
class AddTrainTask implements Runnable {
	/**
	 * @brief EDT で列車を追加するタスクを構築する。
	 * 
	 * @param listener EDT の列車リスナー
	 * @param locomotive 列車
	 */
	AddTrainTask(EdtTrainListener listener, Locomotive2 locomotive) {
		// Holds the listener, not the view, so the view is looked up through the owner when the
		// task runs.
		owner = listener;
		train = locomotive;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT after being queued by onTrainAdded off the EDT.
		owner.view.onModelAdded(train);
	}
	/** EDT の列車リスナー */
	final EdtTrainListener owner;
	/** 列車 */
	final Locomotive2 train;
}
