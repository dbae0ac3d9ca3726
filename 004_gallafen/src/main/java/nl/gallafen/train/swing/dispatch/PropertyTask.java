package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;

/**
 * @brief EDT でプロパティー変更を処理するタスクである。
 */
class PropertyTask implements Runnable {
	/**
	 * @brief EDT でプロパティー変更を処理するタスクを構築する。
	 * 
	 * @param listener EDT の列車リスナー
	 * @param locomotive 列車
	 * @param locomotiveProperty プロパティー
	 */
	PropertyTask(EdtTrainListener listener, Locomotive2 locomotive, LocomotiveProperty2 locomotiveProperty) {
		owner = listener;
		train = locomotive;
		// Only the property key is kept; the changed value is not passed on.
		property = locomotiveProperty;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// The view reads the property's current value, which may be newer than at the time of the
		// event.
		owner.view.onModelPlacement(train, property);
	}
	/** EDT の列車リスナー */
	final EdtTrainListener owner;
	/** 列車 */
	final Locomotive2 train;
	/** プロパティー */
	final LocomotiveProperty2 property;
}
