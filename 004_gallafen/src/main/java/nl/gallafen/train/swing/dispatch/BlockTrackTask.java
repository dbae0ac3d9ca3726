package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.LocationReservation;

/**
 * @brief EDT で区間予約を処理するタスクである。
 */
class BlockTrackTask implements Runnable {
	/**
	 * @brief EDT で区間予約を処理するタスクを構築する。
	 * 
	 * @param listener EDT の区間リスナー
	 * @param element 設備品
	 * @param reservation 区間予約
	 */
	BlockTrackTask(EdtBlockListener listener, LayoutBlock element, LocationReservation reservation) {
		owner = listener;
		item = element;
		// Holds the reservation reference from the event for the queued call.
		location = reservation;
	}

	@Override
	public void run() {
		// Runs on the EDT, queued by onRouteLocked.
		owner.view.onSelectionInfo(item, location);
	}
	/** EDT の区間リスナー */
	final EdtBlockListener owner;
	/** 設備品 */
	final LayoutBlock item;
	/** 区間予約 */
	final LocationReservation location;
}
