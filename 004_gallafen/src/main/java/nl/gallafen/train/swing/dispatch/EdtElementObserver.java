package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.ReportListener;
import nl.gallafen.train.model.Layout;

/**
 * @brief EDT でレポートを処理するレイアウト監視機能を表現する。
 */
public abstract class EdtElementObserver implements ReportListener {
	/**
	 * @brief レポートを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onReport(Layout layout) {
		// Subclasses implement only handleReport and can rely on it running on the EDT.
		if (SwingUtilities.isEventDispatchThread()) {
			handleReport(layout);
		} else {
			SwingUtilities.invokeLater(new ElementObserverTask(this, layout));
		}
	}

	/**
	 * @brief レポートを処理する。
	 * 
	 * @param layout レイアウト
	 */
	protected abstract void handleReport(Layout layout);
}
