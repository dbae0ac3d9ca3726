package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

/**
 * @brief EDT で番号変更を処理するタスクである。
 */
class NumberTask implements Runnable {
	/**
	 * @brief EDT で番号変更を処理するタスクを構築する。
	 * 
	 * @param listener EDT の列車リスナー
	 * @param locomotive 列車
	 * @param value 番号
	 */
	NumberTask(EdtTrainListener listener, Locomotive2 locomotive, int value) {
		owner = listener;
		train = locomotive;
		// Captured when the event fires so the queued call gets the number from the event, not a
		// later one.
		number = value;
	}

	@Override
	public void run() {
		owner.view.onModelIndexChanged(train, number);
	}
	/** EDT の列車リスナー */
	final EdtTrainListener owner;
	/** 列車 */
	final Locomotive2 train;
	/** 番号 */
	final int number;
}
