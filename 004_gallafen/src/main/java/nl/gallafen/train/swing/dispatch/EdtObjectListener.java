package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.FunctionListener;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.LocomotiveRegistry;

/**
 * @brief EDT のオブジェクトリスナーである。
 */
public abstract class EdtObjectListener implements FunctionListener {

	/**
	 * @brief オブジェクト追加を処理する。
	 * 
	 * @param registry 登録情報
	 * @param train 列車
	 */
	public void onObjectAdded(LocomotiveRegistry registry, Locomotive2 train) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleObjectAdded(registry, train);
		} else {
			// Despite its name this task calls handleObjectAdded.
			SwingUtilities.invokeLater(new ObjectUpdateTask(this, registry, train));
		}
	}

	/**
	 * @brief オブジェクト削除を処理する。
	 * 
	 * @param registry 登録情報
	 * @param train 列車
	 */
	public void onObjectRemoved(LocomotiveRegistry registry, Locomotive2 train) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleObjectRemoved(registry, train);
		} else {
			// The tasks for removal, reset and update carry positional names; each maps to the
			// handler named in its branch above.
			SwingUtilities.invokeLater(new EdtTaskFirst(this, registry, train));
		}
	}

	/**
	 * @brief カウント変更を処理する。
	 * 
	 * @param count カウント
	 */
	public void onCountChanged(int count) {
	}

	/**
	 * @brief オブジェクトリセットを処理する。
	 * 
	 * @param registry 登録情報
	 */
	public void onObjectReset(LocomotiveRegistry registry) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleObjectReset(registry);
		} else {
			SwingUtilities.invokeLater(new EdtTaskSecond(this, registry));
		}
	}

	/**
	 * @brief オブジェクトを更新する。
	 * 
	 * @param registry 登録情報
	 * @param train 列車
	 * @param property コントロール可能なプロパティー
	 * @param value 値
	 */
	public void onObjectUpdated(LocomotiveRegistry registry, Locomotive2 train, LocomotiveProperty2 property, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleObjectUpdated(registry, train, property);
		} else {
			// The value is dropped; subclasses get only the property key and must read the value
			// from the train.
			SwingUtilities.invokeLater(new EdtTaskThird(this, registry, train, property));
		}
	}

	/**
	 * @brief オブジェクト詳細を処理する。
	 * 
	 * @param registry 登録情報
	 * @param train 列車
	 * @param block 区間
	 * @param enabled 有効
	 */
	public void onObjectDetail(LocomotiveRegistry registry, Locomotive2 train, BlockReservation block, boolean enabled) {
	}

	/**
	 * @brief オブジェクトに気づく。
	 * 
	 * @param registry 登録情報
	 * @param train 列車
	 */
	public void onObjectNoticed(LocomotiveRegistry registry, Locomotive2 train) {
	}

	// The registry reports its changes through the listener methods below; each one passes the
	// change on to the matching method above.

	@Override
	public void onLocoAdded(LocomotiveRegistry registry, Locomotive2 loco) {
		onObjectAdded(registry, loco);
	}

	@Override
	public void onLocoRemoved(LocomotiveRegistry registry, Locomotive2 loco) {
		onObjectRemoved(registry, loco);
	}

	@Override
	public void onRegistryChanged(LocomotiveRegistry registry) {
		onObjectReset(registry);
	}

	@Override
	public void onLocoPropertyChanged(LocomotiveRegistry registry, Locomotive2 loco, LocomotiveProperty2 property, Object value) {
		onObjectUpdated(registry, loco, property, value);
	}

	@Override
	public void onLocoReservationChanged(LocomotiveRegistry registry, Locomotive2 loco, BlockReservation reservation, boolean reserved) {
		onObjectDetail(registry, loco, reservation, reserved);
	}

	@Override
	public void onLocoStateChanged(LocomotiveRegistry registry, Locomotive2 loco) {
		onObjectNoticed(registry, loco);
	}

	/**
	 * @brief オブジェクト追加を処理する。
	 * 
	 * @param registry 登録情報
	 * @param train 列車
	 */
	protected abstract void handleObjectAdded(LocomotiveRegistry registry, Locomotive2 train);

	/**
	 * @brief オブジェクト削除を処理する。
	 * 
	 * @param registry 登録情報
	 * @param train 列車
	 */
	protected abstract void handleObjectRemoved(LocomotiveRegistry registry, Locomotive2 train);

	/**
	 * @brief オブジェクトのリセットを処理する。
	 * 
	 * @param registry 登録情報
	 */
	protected abstract void handleObjectReset(LocomotiveRegistry registry);

	/**
	 * @brief オブジェクト更新を処理する。
	 * 
	 * @param registry 登録情報
	 * @param train 列車
	 * @param property コントロール可能なプロパティー
	 */
	protected abstract void handleObjectUpdated(LocomotiveRegistry registry, Locomotive2 train, LocomotiveProperty2 property);
}
