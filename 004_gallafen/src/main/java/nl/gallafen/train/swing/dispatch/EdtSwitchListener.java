package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.RouteEventListener;
import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;

/**
 * @brief EDT の分岐リスナーである。
 */
public abstract class EdtSwitchListener implements RouteEventListener {

	/**
	 * @brief 分岐の設定を処理する。
	 * 
	 * @param layout レイアウト
	 * @param sensor センサー
	 */
	public void onRouteSet(LayoutModel layout, Sensor sensor) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleRouteSet(layout, sensor);
		} else {
			// All five handlers are moved to the EDT; subclasses must implement each.
			SwingUtilities.invokeLater(new SwitchAddTask(this, layout, sensor));
		}
	}

	/**
	 * @brief 分岐のクリアを処理する。
	 * 
	 * @param layout レイアウト
	 * @param sensor センサー
	 */
	public void onRouteCleared(LayoutModel layout, Sensor sensor) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleRouteCleared(layout, sensor);
		} else {
			SwingUtilities.invokeLater(new SwitchChangeTask(this, layout, sensor));
		}
	}

	/**
	 * @brief 分岐の生成を処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onRouteCreated(LayoutModel layout) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleRouteCreated(layout);
		} else {
			// Despite its name this task calls handleRouteCreated.
			SwingUtilities.invokeLater(new SwitchDetachTask(this, layout));
		}
	}

	/**
	 * @brief 分岐を更新する。 
	 * 
	 * @param layout レイアウト
	 * @param sensor センサー
	 * @param key プロパティキー
	 * @param value 値
	 * 
	 */
	public void onRouteUpdated(LayoutModel layout, Sensor sensor, PropertyKey key, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			// The value is dropped; the handler gets only the key and must read the value itself.
			handleRouteUpdated(layout, sensor, key);
		} else {
			SwingUtilities.invokeLater(new SwitchPositionTask(this, layout, sensor, key));
		}
	}

	/**
	 * @brief 分岐の削除を処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onRouteRemoved(LayoutModel layout) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleRouteRemoved(layout);
		} else {
			// The removal task carries only the layout, like the creation task.
			SwingUtilities.invokeLater(new SwitchRemoveTask(this, layout));
		}
	}

	/**
	 * @brief 分岐の設定を処理する。
	 * 
	 * @param layout レイアウト
	 * @param sensor センサー
	 */
	protected abstract void handleRouteSet(LayoutModel layout, Sensor sensor);

	/**
	 * @brief 分岐のクリアーを処理する。
	 * 
	 * @param layout レイアウト
	 * @param sensor センサー
	 */
	protected abstract void handleRouteCleared(LayoutModel layout, Sensor sensor);

	/**
	 * @brief 分岐の生成を処理する。
	 * 
	 * @param layout レイアウト
	 */
	protected abstract void handleRouteCreated(LayoutModel layout);

	/**
	 * @brief 分岐の更新を処理する。
	 * 
	 * @param layout レイアウト
	 * @param sensor センサー
	 * @param key プロパティキー
	 */
	protected abstract void handleRouteUpdated(LayoutModel layout, Sensor sensor, PropertyKey key);

	/**
	 * @brief 分岐の削除を処理する。
	 * 
	 * @param layout レイアウト
	 */
	protected abstract void handleRouteRemoved(LayoutModel layout);
}
