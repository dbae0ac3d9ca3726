package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.TrackAdapter;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey2;

/**
 * @brief EDT の区間リスナーである。
 */
class EdtBlockListener extends TrackAdapter {

	/**
	 * @brief EDT の区間リスナーを構築する。
	 * 
	 * @param holder 列車選択ホルダー
	 */
	EdtBlockListener(TrainSelectionHolder holder) {
		view = holder;
	}

	/**
	 * @brief プロパティー更新を処理する。
	 * 
	 * @param item 設備品
	 * @param key プロパティキー
	 * @param value 値
	 */
	@Override
	public void onRouteUpdated(LayoutBlock item, PropertyKey2 key, Object value) {
		// Same pattern as the train listener: direct on the EDT, queued otherwise; the value
		// argument is dropped.
		if (SwingUtilities.isEventDispatchThread()) {
			view.onSelectionDetail(item, key);
		} else {
			SwingUtilities.invokeLater(new BlockSignalTask(this, item, key));
		}
	}

	/**
	 * @brief 区間予約を処理する。
	 * 
	 * @param item 設備品
	 * @param location 区間予約
	 * 
	 */
	@Override
	public void onRouteLocked(LayoutBlock item, LocationReservation location) {
		if (SwingUtilities.isEventDispatchThread()) {
			// The reservation object is passed on, not copied, so the view sees its state at run
			// time.
			view.onSelectionInfo(item, location);
		} else {
			SwingUtilities.invokeLater(new BlockTrackTask(this, item, location));
		}
	}

	/**
	 * @brief 向きの変更を処理する。
	 * 
	 * @param item 設備品
	 * @param direction 向き
	 * 
	 */
	@Override
	public void onRouteChanged(LayoutBlock item, Direction direction) {
		if (SwingUtilities.isEventDispatchThread()) {
			// The direction is captured at event time for the queued call.
			view.onSelectionChange(item, direction);
		} else {
			SwingUtilities.invokeLater(new BlockSwitchTask(this, item, direction));
		}
	}

	/**
	 * @brief 設備品の削除を処理する。
	 * 
	 * @param item 設備品
	 * 
	 */
	@Override
	public void onRouteRemoved(LayoutBlock item) {
		if (SwingUtilities.isEventDispatchThread()) {
			// After this the view should not expect further events for the item.
			view.onSelectionEnd(item);
		} else {
			SwingUtilities.invokeLater(new BlockRemovedTask(this, item));
		}
	}

	/**
	 * @brief コントロールを処理する。
	 * 
	 * @param configurable コントロール可能なオブジェクト
	 * @param property コントロール可能なプロパティー
	 * @param value 値
	 */
	@Override
	public void onEventWith(Configurable2 configurable, Property property, Object value) {
		// Throws ClassCastException unless the source is an Item and the property a PropertyKey2.
		onRouteUpdated((LayoutBlock) configurable, (PropertyKey2) property, value);
	}
	/** 列車選択ホルダー */
	final TrainSelectionHolder view;
}
