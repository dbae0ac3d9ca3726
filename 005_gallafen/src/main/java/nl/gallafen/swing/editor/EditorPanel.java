package nl.gallafen.swing.editor;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import nl.gallafen.common.config.ConfigElement;

/**
 * Panel of a page of settings, with a title. The subclass lays out its fields in
 * {@link #buildContent(JPanel)}, and loads and saves their values from and to a config section.
 */
public abstract class EditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final String title;

	protected EditorPanel(String title) {
		super(new BorderLayout());
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Builds the content of the panel; the subclass calls it once, when its fields exist.
	 */
	protected final void initUi() {
		final JPanel container = new JPanel();
		buildContent(container);
		add(container, BorderLayout.NORTH);
	}

	/**
	 * Lays out the fields of the panel on the container.
	 */
	protected abstract void buildContent(JPanel container);

	public abstract void load(ConfigElement section);

	public abstract void save(ConfigElement section);
}
