package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.Sensor;

/**
 * @brief EDT の信号機オフを処理する。
 */
class SignalOffTask implements Runnable {

	/**
	 * @brief EDT の信号機オフタスクを構築する。
	 * 
	 * @param listener EDT の信号機リスナー
	 * @param target センサー
	 */
	SignalOffTask(EdtSignalListener listener, Sensor target) {
		owner = listener;
		sensor = target;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT, queued by onSwitchEnabled.
		owner.handleSignalOff(sensor);
	}
	/** EDT の信号機リスナー */
	final EdtSignalListener owner;
	/** センサー */
	final Sensor sensor;
}
