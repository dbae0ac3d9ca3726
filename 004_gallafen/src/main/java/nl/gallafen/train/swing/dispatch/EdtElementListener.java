package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.events.StateListener;
import nl.gallafen.train.model.Layout;

/**
 * @brief EDT のレイアウトリスナーである。
 */
public class EdtElementListener implements StateListener {
	/**
	 * @brief オープンを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onOpened(Layout layout) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleOpened(layout);
		} else {
			// Each handler is an empty hook; subclasses override only what they need and are
			// always called on the EDT.
			SwingUtilities.invokeLater(new ElementAddTask(this, layout));
		}
	}

	/**
	 * @brief クローズを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onClosed(Layout layout) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleClosed(layout);
		} else {
			// Task names do not match events; ElementChangeTask carries the close.
			SwingUtilities.invokeLater(new ElementChangeTask(this, layout));
		}
	}

	/**
	 * @brief スタートを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onStarted(Layout layout) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleStarted(layout);
		} else {
			// ElementMoveTask carries the start event.
			SwingUtilities.invokeLater(new ElementMoveTask(this, layout));
		}
	}

	/**
	 * @brief ストップを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onStopped(Layout layout) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleStopped(layout);
		} else {
			// ElementRemoveTask carries the stop event.
			SwingUtilities.invokeLater(new ElementRemoveTask(this, layout));
		}
	}

	/**
	 * @brief 一時停止を処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onPaused(Layout layout) {
		if (SwingUtilities.isEventDispatchThread()) {
			handlePaused(layout);
		} else {
			// ElementStateTask carries the pause event.
			SwingUtilities.invokeLater(new ElementStateTask(this, layout));
		}
	}

	/**
	 * @brief レジュームを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onResumed(Layout layout) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleResumed(layout);
		} else {
			// ElementLinkTask carries the resume event.
			SwingUtilities.invokeLater(new ElementLinkTask(this, layout));
		}
	}

	/**
	 * @brief フィニッシュを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void onFinished(Layout layout) {
		if (SwingUtilities.isEventDispatchThread()) {
			handleFinished(layout);
		} else {
			// ElementResetTask carries the finish event.
			SwingUtilities.invokeLater(new ElementResetTask(this, layout));
		}
	}

	/**
	 * @brief オープンを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void handleOpened(Layout layout) {
	}

	/**
	 * @brief クローズを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void handleClosed(Layout layout) {
	}

	/**
	 * @brief スタートを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void handleStarted(Layout layout) {
	}

	/**
	 * @brief ストップを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void handleStopped(Layout layout) {
	}

	/**
	 * @brief ポーズを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void handlePaused(Layout layout) {
	}

	/**
	 * @brief レジュームを処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void handleResumed(Layout layout) {
	}

	/**
	 * @brief 終了を処理する。
	 * 
	 * @param layout レイアウト
	 */
	public void handleFinished(Layout layout) {
	}
}
