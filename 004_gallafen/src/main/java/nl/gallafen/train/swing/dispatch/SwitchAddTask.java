package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.Sensor;

/**
 * @brief EDT で分岐の設定を処理するタスクである。
 */
class SwitchAddTask implements Runnable {
	/**
	 * @brief EDT で分岐の設定を処理するタスクを構築する。
	 * 
	 * @param listener EDT の分岐リスナー
	 * @param model 鉄道模型
	 * @param target センサー
	 */
	SwitchAddTask(EdtSwitchListener listener, LayoutModel model, Sensor target) {
		owner = listener;
		layout = model;
		// Layout and sensor are captured at event time for the queued call.
		sensor = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT and calls the route-set handler.
		owner.handleRouteSet(layout, sensor);
	}
	/** EDT の分岐リスナー */
	final EdtSwitchListener owner;
	/** 鉄道模型 */
	final LayoutModel layout;
	/** センサー */
	final Sensor sensor;
}
