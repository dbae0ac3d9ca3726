package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

/**
 * @brief EDT でモード変更を処理するタスクである。
 */
class ModeTask implements Runnable {
	/**
	 * @brief EDT でモード変更を処理するタスクを構築する。
	 * 
	 * @param listener EDT の列車リスナー
	 * @param locomotive 列車
	 */
	ModeTask(EdtTrainListener listener, Locomotive2 locomotive) {
		owner = listener;
		train = locomotive;
	}

	@Override
	public void run() {
		// The direction value is not kept; the view reads the train's state at run time.
		owner.view.onModelDeselected(train);
	}
	/** EDT の列車リスナー */
	final EdtTrainListener owner;
	/** 列車 */
	final Locomotive2 train;
}
