package nl.gallafen.train.swing.dispatch;

import nl.gallafen.train.model.LayoutModel;

/**
 * @brief EDT で分岐の削除を処理するタスクである。
 */
class SwitchRemoveTask implements Runnable {
	/**
	 * @brief EDT で分岐の削除を処理するタスクを構築する。
	 * 
	 * @param listener EDT の分岐リスナー
	 * @param model 鉄道模型
	 */
	SwitchRemoveTask(EdtSwitchListener listener, LayoutModel model) {
		owner = listener;
		layout = model;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Runs on the EDT and calls the route-removed handler.
		owner.handleRouteRemoved(layout);
	}
	/** EDT の分岐リスナー */
	final EdtSwitchListener owner;
	/** 鉄道模型 */
	final LayoutModel layout;
}
