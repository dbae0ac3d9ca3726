package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;

/**
 * @brief EDT で列車を呼び出すタスクである。
 */
class AddTrainCallTask implements Runnable {
	/**
	 * @brief EDT で列車を呼び出すタスクを構築する。
	 * 
	 * @param holder 列車選択ホルダー
	 * @param locomotive 列車
	 */
	AddTrainCallTask(TrainSelectionHolder holder, Locomotive2 locomotive) {
		owner = holder;
		train = locomotive;
	}

	@Override
	public void run() {
		// Posted by code outside the listeners; calls the holder straight away, since no listener
		// sits in between.
		owner.onModelBound(train);
	}
	/** 列車選択ホルダー */
	final TrainSelectionHolder owner;
	/** 列車 */
	final Locomotive2 train;
}
