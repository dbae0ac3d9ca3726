package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;

/**
 * @brief EDT で分岐のクリアを処理するタスクである。
 */
class SwitchChangeTask implements Runnable {
	/**
	 * @brief EDT で分岐のクリアを処理するタスクを構築する。
	 * 
	 * @param listener EDT の分岐リスナー
	 * @param model 鉄道模型
	 * @param target センサー
	 */
	SwitchChangeTask(EdtSwitchListener listener, LayoutModel model, Sensor target) {
		owner = listener;
		layout = model;
		sensor = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT and calls the route-cleared handler despite the task's name.
		owner.handleRouteCleared(layout, sensor);
	}
	/** EDT の分岐リスナー */
	final EdtSwitchListener owner;
	/** 鉄道模型 */
	final LayoutModel layout;
	/** センサー */
	final Sensor sensor;
}
