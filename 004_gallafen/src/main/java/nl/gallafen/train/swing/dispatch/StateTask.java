package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;

/**
 * @brief EDT で状態変更を処理するタスクである。
 */
class StateTask implements Runnable {
	/**
	 * @brief EDT で状態変更を処理するタスクを構築する。
	 * 
	 * @param listener EDT の列車リスナー
	 * @param locomotive 列車
	 * @param infoType 状態
	 */
	StateTask(EdtTrainListener listener, Locomotive2 locomotive, LocomotiveInfoType infoType) {
		owner = listener;
		train = locomotive;
		// The state type is captured at event time and passed unchanged to the view.
		state = infoType;
	}

	@Override
	public void run() {
		owner.view.onModelDetail(train, state);
	}
	/** EDT の列車リスナー */
	final EdtTrainListener owner;
	/** 列車 */
	final Locomotive2 train;
	/** 状態 */
	final LocomotiveInfoType state;
}
