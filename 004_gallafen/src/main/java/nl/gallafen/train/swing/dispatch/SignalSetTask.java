package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

/**
 * @brief EDT の信号機設定タスクである。
 */
class SignalSetTask implements Runnable {
	/**
	 * @brief EDT の信号機設定タスクを構築する。
	 * 
	 * @param listener EDT の信号機リスナー
	 * @param target センサー
	 * @param propertyKey プロパティキー
	 */
	SignalSetTask(EdtSignalListener listener, Sensor target, PropertyKey propertyKey) {
		owner = listener;
		sensor = target;
		// Only keys that passed accepts are ever queued in this task.
		key = propertyKey;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT; the value must be read from the sensor.
		owner.handleSignalSet(sensor, key);
	}
	/** EDT の信号機リスナー */
	final EdtSignalListener owner;
	/** センサー */
	final Sensor sensor;
	/** プロパティキー */
	final PropertyKey key;
}
