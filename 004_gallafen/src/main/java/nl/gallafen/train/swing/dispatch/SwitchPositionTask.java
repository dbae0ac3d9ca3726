package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

/**
 * @brief EDT で分岐の更新を処理するタスクである。
 */
class SwitchPositionTask implements Runnable {
	/**
	 * @brief EDT で分岐の更新を処理するタスクを構築する。
	 * 
	 * @param listener EDT の分岐リスナー
	 * @param model 鉄道模型
	 * @param target センサー
	 * @param propertyKey プロパティキー
	 */
	SwitchPositionTask(EdtSwitchListener listener, LayoutModel model, Sensor target, PropertyKey propertyKey) {
		owner = listener;
		layout = model;
		sensor = target;
		// Only the key is held; the value of the update is not passed on.
		key = propertyKey;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT, queued by onRouteUpdated.
		owner.handleRouteUpdated(layout, sensor, key);
	}
	/** EDT の分岐リスナー */
	final EdtSwitchListener owner;
	/** 鉄道模型 */
	final LayoutModel layout;
	/** センサー */
	final Sensor sensor;
	/** プロパティキー */
	final PropertyKey key;
}
