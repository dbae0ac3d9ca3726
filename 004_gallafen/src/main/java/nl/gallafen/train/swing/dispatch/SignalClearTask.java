package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Sensor;

/**
 * @brief EDT の信号機クリアタスクである。
 */
class SignalClearTask implements Runnable {
	/**
	 * @brief EDT の信号機クリアタスクを構築する。
	 * 
	 * @param listener EDT の信号機リスナー
	 * @param target センサー
	 */
	SignalClearTask(EdtSignalListener listener, Sensor target) {
		owner = listener;
		sensor = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT, queued by onSwitchCleared.
		owner.handleSignalClear(sensor);
	}
	/** EDT の信号機リスナー  */
	final EdtSignalListener owner;
	/** センサー */
	final Sensor sensor;
}
