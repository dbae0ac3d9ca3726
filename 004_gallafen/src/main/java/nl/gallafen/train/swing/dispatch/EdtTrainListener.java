package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.events.SpeedTracker;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.LocomotiveInfoType;
import nl.gallafen.train.model.LocomotiveProperty2;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.TrainDirection;

/**
 * @brief EDT の列車リスナーである。
 */
class EdtTrainListener implements DecoderFunctionListener {
	/**
	 * @brief EDT の列車リスナーを構築する。
	 * 
	 * @param holder 列車選択ホルダー
	 * @param tracker 速度追跡
	 */
	EdtTrainListener(TrainSelectionHolder holder, SpeedTracker tracker) {
		view = holder;
		filter = tracker;
	}

	/**
	 * @brief 列車削除を処理する。
	 * 
	 * @param train 列車
	 * 
	 */
	public void onTrainRemoved(Locomotive2 train) {
		// Only clears the selection when the removed train is the one currently shown, compared by
		// identity; other removals leave the view untouched.
		if (view.getModel() == train) {
			// The cast picks the Locomotive2 overload of setModel, since a bare null would be
			// ambiguous if several overloads exist.
			view.setModel((Locomotive2) null);
		}
	}

	/**
	 * @brief 列車予約変更を処理する。
	 * 
	 * @param train 列車
	 * @param block 区間
	 */
	public void onTrainChanged(Locomotive2 train, BlockReservation block) {
		// Unlike the other handlers this runs on the caller's thread with no EDT check, so it
		// touches the view from whatever thread fires the event.
		view.setSelection(train.getReservation().getControl());
	}

	/**
	 * @brief 列車追加を処理する。
	 * 
	 * @param train 列車
	 */
	public void onTrainAdded(Locomotive2 train) {
		// Every handler follows this pattern: on the EDT the view is updated at once, otherwise a
		// task is queued so the view is only touched on the EDT.
		if (SwingUtilities.isEventDispatchThread()) {
			view.onModelAdded(train);
		} else {
			// invokeLater returns at once, so the view sees the train later and in posting order
			// relative to other queued tasks.
			SwingUtilities.invokeLater(new AddTrainTask(this, train));
		}
	}

	/**
	 * @brief 列車移動を処理する。
	 * 
	 * @param train 列車
	 */
	public void onTrainMoved(Locomotive2 train) {
		// Trains rejected by the tracker are dropped before any thread switch, so no task is
		// queued for them.
		if (filter.updateSpeed(train)) {
			if (SwingUtilities.isEventDispatchThread()) {
				view.onModelRemoved(train);
			} else {
				SwingUtilities.invokeLater(new RemoveTrainTask(this, train));
			}
		}
	}

	/**
	 * @brief 列車速度変更を処理する。
	 * 
	 * @param train 列車
	 * @param speed 速度
	 */
	public void onTrainSpeedChanged(Locomotive2 train, int speed) {
		if (SwingUtilities.isEventDispatchThread()) {
			view.onModelSelected(train);
		} else {
			// The speed value is not carried into the task; the view reads whatever state the
			// train holds when the task runs.
			SwingUtilities.invokeLater(new TrainSpeedTask(this, train));
		}
	}

	/**
	 * @brief プロパティー変更を処理する。
	 * 
	 * @param train 列車
	 * @param property プロパティー
	 * @param value 値
	 */
	public void onPropertyChanged(Locomotive2 train, LocomotiveProperty2 property, Object value) {
		if (SwingUtilities.isEventDispatchThread()) {
			view.onModelPlacement(train, property);
		} else {
			// The new value is dropped; only the train and the property key reach the view, which
			// must read the current value itself.
			SwingUtilities.invokeLater(new PropertyTask(this, train, property));
		}
	}

	/**
	 * @brief 列車位置変更を処理する。
	 * 
	 * @param train 列車
	 * @param position 位置
	 */
	public void onPositionChanged(Locomotive2 train, float position) {
		if (SwingUtilities.isEventDispatchThread()) {
			view.onModelUpdated(train);
		} else {
			SwingUtilities.invokeLater(new PositionTask(this, train));
		}
	}

	/**
	 * @brief 列車モード変更を処理する。
	 * 
	 * @param train 列車
	 * @param mode モード
	 */
	public void onModeChanged(Locomotive2 train, TrainDirection mode) {
		if (SwingUtilities.isEventDispatchThread()) {
			view.onModelDeselected(train);
		} else {
			SwingUtilities.invokeLater(new ModeTask(this, train));
		}
	}

	/**
	 * @brief 列車番号変更を処理する。
	 * 
	 * @param train 列車
	 * @param number 番号
	 */
	public void onNumberChanged(Locomotive2 train, int number) {
		if (SwingUtilities.isEventDispatchThread()) {
			view.onModelIndexChanged(train, number);
		} else{
			// The number is captured now, so the view gets the value from the moment of the event
			// even if the train changes before the task runs.
			SwingUtilities.invokeLater(new NumberTask(this, train, number));
		}
	}

	/**
	 * @brief 状態変更を処理する。
	 * 
	 * @param train 列車
	 * @param state 状態
	 */
	public void onStateChanged(Locomotive2 train, LocomotiveInfoType state) {
		if (SwingUtilities.isEventDispatchThread()) {
			view.onModelDetail(train, state);
		} else {
			SwingUtilities.invokeLater(new StateTask(this, train, state));
		}
	}

	/**
	 * @brief プロパティー変更のイベントを処理する。
	 * 
	 * @param configurable コントロール可能なオブジェクト
	 * @param property コントロール可能なプロパティー
	 * @param value 値
	 */
	public void onEventWith(Configurable2 configurable, Property property, Object value) {
		// Both casts throw ClassCastException if the source is not a Locomotive2 or the property
		// not a LocomotiveProperty2.
		onPropertyChanged((Locomotive2) configurable, (LocomotiveProperty2) property, value);
	}

	/**
	 * @brief コントロール削除を処理する。
	 * 
	 * @param configurable コントロール可能なオブジェクト
	 */
	public void onEvent(Configurable2 configurable) {
		// Throws ClassCastException for a source that is not a Locomotive2.
		onTrainRemoved((Locomotive2) configurable);
	}
	public void onLocoAssigned(Locomotive2 loco) {
		onTrainMoved(loco);
	}

	public void onLocoReleased(Locomotive2 loco) {
		onTrainAdded(loco);
	}

	public void onLocoSpeedChanged(Locomotive2 loc, float speed) {
		onPositionChanged(loc, speed);
	}

	public void onLocoDirectionChanged(Locomotive2 loc, int direction) {
		onTrainSpeedChanged(loc, direction);
	}

	public void onLocoDirectionSet(Locomotive2 loc, TrainDirection direction) {
		onModeChanged(loc, direction);
	}

	public void onLocoReserved(Locomotive2 loc, BlockReservation reservation) {
		onTrainChanged(loc, reservation);
	}

	public void onLocoInfoChanged(Locomotive2 loc, LocomotiveInfoType type) {
		onStateChanged(loc, type);
	}

	public void onLocoFunctionChanged(Locomotive2 loc, int function) {
		onNumberChanged(loc, function);
	}

	public void onLocoUpdated(Locomotive2 loc, LocomotiveProperty2 property, Object value) {
		onPropertyChanged(loc, property, value);
	}

	/** 列車選択ホルダー */
	final TrainSelectionHolder view;
	/** 速度追跡 */
	final SpeedTracker filter;
}
