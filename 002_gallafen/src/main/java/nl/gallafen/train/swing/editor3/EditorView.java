package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.swing.JComponent;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.swing.MainFrame;

/**
 * Presenter of one page of the train window: it creates its page on {@link #initialize()}, shows
 * the item of the page and keeps the state of the page between sessions. The listeners hear of
 * grid changes and of requests to go on to the next presenter.
 */
public abstract class EditorView implements Presenter {

	private final MainFrame app;
	private final String name;
	private final int priority;
	private final int offset;
	private final boolean menuOnly;
	private final List<PresenterListener> listeners = new ArrayList<>();
	private ItemControlPanel panel;

	protected EditorView(final MainFrame app, final String name, final int priority, final int offset, final boolean menuOnly) {
		this.app = app;
		this.name = name;
		this.priority = priority;
		this.offset = offset;
		this.menuOnly = menuOnly;
	}

	/**
	 * Creates the page; subclasses call this once at the end of their constructor.
	 */
	protected final void initialize() {
		panel = createPanel();
	}

	protected abstract ItemControlPanel createPanel();

	/**
	 * @return the registry of the items the page shows
	 */
	protected abstract NamedList getOwner();

	protected final MainFrame getApp() {
		return app;
	}

	public final String getName() {
		return name;
	}

	public final int getPriority() {
		return priority;
	}

	public final int getOffset() {
		return offset;
	}

	/**
	 * Asks the page for a value; the caller names the type of page it expects.
	 */
	@SuppressWarnings("unchecked")
	protected final <P extends ItemControlPanel, R> R queryPanel(final Function<P, R> query) {
		return query.apply((P) panel);
	}

	/**
	 * Passes a value to the page; the caller names the type of page it expects.
	 */
	@SuppressWarnings("unchecked")
	protected final <P extends ItemControlPanel, V> void updatePanel(final BiConsumer<P, V> update, final V value) {
		update.accept((P) panel, value);
	}

	public final void addListener(final PresenterListener listener) {
		listeners.add(listener);
	}

	public final void removeListener(final PresenterListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return the item the page shows, or null
	 */
	public final ElementProperties getCurrentState() {
		return panel.getItem();
	}

	/**
	 * Shows the item on the page.
	 */
	public final void setState(final Object item) {
		panel.setItem((ElementProperties) item);
	}

	@Override
	public JComponent getComponent() {
		return panel.getComponent();
	}

	@Override
	public void activate() {
		panel.requestFocus();
	}

	public void close() {
		panel.dispose();
	}

	public void load(final ConfigElement node) {
		// A missing node leaves the page as it is.
		if (node != null) {
			panel.restoreState(node);
		}
	}

	public void save(final ConfigElement node) {
		panel.saveState(node);
	}
}
