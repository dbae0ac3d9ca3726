package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.SwitchListener2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

/**
 * @brief EDT の信号機リスナーである。
 */
public abstract class EdtSignalListener implements SwitchListener2 {
	/**
	 * @brief 信号オフを処理する。
	 * 
	 * @param sensor センサー
	 * @param enabled 有効
	 */
	public void onSwitchEnabled(Sensor sensor, boolean enabled) {
		if (SwingUtilities.isEventDispatchThread()) {
			// The enabled flag is dropped; the handler sees only the sensor.
			handleSignalOff(sensor);
		} else {
			SwingUtilities.invokeLater(new SignalOffTask(this, sensor));
		}
	}

	/**
	 * @brief 信号機の外観を処理する。
	 * 
	 * @param sensor センサー
	 * @param inverted 反転
	 */
	public void onSwitchDisabled(Sensor sensor, boolean inverted) {
		if (SwingUtilities.isEventDispatchThread()) {
			// The inverted flag is carried through to the handler and the queued task.
			handleSignalAspect(sensor, inverted);
		} else {
			SwingUtilities.invokeLater(new SignalAspectTask(this, sensor, inverted));
		}
	}
	/**
	 * @brief プロパティーの更新を処理する。
	 * 
	 * @param sensor センサー
	 * @param key プロパティキー
	 * @param value 値
	 */
	public void onSwitchUpdated(Sensor sensor, PropertyKey key, Object value) {
		// The filter runs on the caller's thread before any task is queued, so an override of
		// accepts must be thread-safe.
		if (accepts(key)) {
			if (SwingUtilities.isEventDispatchThread()) {
				handleSignalSet(sensor, key);
			} else {
				SwingUtilities.invokeLater(new SignalSetTask(this, sensor, key));
			}
		}
	}

	/**
	 * @brief クリアーを処理する。
	 * 
	 * @param sensor センサー
	 * 
	 */
	public void onSwitchCleared(Sensor sensor) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleSignalClear(sensor);
		} else {
			SwingUtilities.invokeLater(new SignalClearTask(this, sensor));
		}
	}

	/**
	 * @brief 信号オフを処理する。
	 * 
	 * @param sensor センサー
	 */
	public abstract void handleSignalOff(Sensor sensor);

	/**
	 * @brief 信号機の外観を処理する。
	 * 
	 * @param sensor センサー
	 * @param inverted 反転
	 */
	public abstract void handleSignalAspect(Sensor sensor, boolean inverted);

	/**
	 * @brief プロパティーの設定を処理する。
	 * 
	 * @param sensor センサー
	 * @param key プロパティキー
	 */
	public abstract void handleSignalSet(Sensor sensor, PropertyKey key);

	/**
	 * @brief クリアーを処理する。
	 * 
	 * @param sensor センサー
	 */
	public abstract void handleSignalClear(Sensor sensor);

	/**
	 * @brief プロパティーを受け入れる。
	 * 
	 * @param key プロパティキー
	 * @return プロパティーを受け付ける場合は真
	 */
	public boolean accepts(PropertyKey key) {
		// Accepts every key by default; override to skip updates before they reach the EDT.
		return true;
	}

	/**
	 * @brief コントロールを処理する。
	 * 
	 * @param configurable コントロール可能なオブジェクト
	 * @param property コントロール可能なプロパティ
	 * @param value 値
	 */
	public void onEventWith(Configurable2 configurable, Property property, Object value) {
		// Throws ClassCastException unless the source is a Sensor and the property a PropertyKey;
		// the call still passes through the accepts filter.
		onSwitchUpdated((Sensor) configurable, (PropertyKey) property, value);
	}

	/**
	 * @brief イベントを処理する。
	 * 
	 * @param configurable コントロール可能なオブジェクト
	 */
	public void onEvent(Configurable2 configurable) {
		// Throws ClassCastException for a source that is not a Sensor.
		onSwitchCleared((Sensor) configurable);
	}
}
