package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Sensor;

/**
 * @brief EDT の信号機外観タスクである。
 */
class SignalAspectTask implements Runnable {
	/**
	 * @brief EDT の信号機外観タスクを構築する。
	 * 
	 * @param listener EDT の信号機リスナー
	 * @param target センサー
	 * @param value フラグ
	 */
	SignalAspectTask(EdtSignalListener listener, Sensor target, boolean value) {
		owner = listener;
		sensor = target;
		// The flag from the event is fixed here for the later call.
		flag = value;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT with the inverted flag captured at event time.
		owner.handleSignalAspect(sensor, flag);
	}
	/** EDT の信号機リスナー */
	final EdtSignalListener owner;
	/** センサー */
	final Sensor sensor;
	/** フラグ */
	final boolean flag;
}
