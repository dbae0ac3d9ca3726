package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

/**
 * @brief EDT で列車速度変更を処理するタスクである。
 */
class TrainSpeedTask implements Runnable {
	/**
	 * @brief EDT で列車速度変更を処理するタスクを構築する。
	 * 
	 * @param listener EDT の列車リスナー
	 * @param locomotive 列車
	 */
	TrainSpeedTask(EdtTrainListener listener, Locomotive2 locomotive) {
		owner = listener;
		train = locomotive;
	}

	@Override
	public void run() {
		// Same view call that onTrainSpeedChanged makes directly on the EDT; the speed value is
		// not kept.
		owner.view.onModelSelected(train);
	}
	/** EDT の列車リスナー */
	final EdtTrainListener owner;
	/** 列車 */
	final Locomotive2 train;
}
