package nl.gallafen.swing.file;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import nl.gallafen.swing.labels.RenderContext;
import nl.gallafen.swing.labels.RenderStyle;
import nl.gallafen.swing.labels.Renderer;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.Messages;

/**
 * Search bar above a table: a text field whose text is passed on as it changes, a button that
 * steps through the items found, the item shown, drawn by the renderer when one is set, and a
 * label with their number.
 */
public final class ToolBar {

	/**
	 * Hears a change of the search text.
	 */
	@FunctionalInterface
	public interface ChangeListener {
		void changed(ToolBar source, String property, Object value);
	}

	/**
	 * Hears which of the items found is to be shown.
	 */
	@FunctionalInterface
	public interface ResultListener {
		void showResult(Object item);
	}

	public static final String TEXT = "text";

	private final JPanel view;
	private final JTextField field;
	private final JButton nextButton = new JButton();
	private final JLabel countLabel = new JLabel();
	private final JPanel itemPanel = new JPanel(new BorderLayout());
	private final RenderContext context = new RenderContext();
	private final ItemStyle style = new ItemStyle();
	private final boolean showCount;

	private ChangeListener changeListener;
	private ResultListener listener;
	private Renderer renderer;
	private ConnectionSet<?> result = ConnectionSet.create();
	private int index = -1;

	/**
	 * @param gap the space between the parts, in pixels
	 * @param columns the width of the search field, in columns
	 * @param showCount whether the number of items found is shown
	 */
	public static ToolBar create(int gap, int columns, boolean showCount) {
		return new ToolBar(gap, columns, showCount);
	}

	private ToolBar(int gap, int columns, boolean showCount) {
		this.showCount = showCount;
		this.view = new JPanel(new BorderLayout(gap, 0));
		this.field = new JTextField(columns);

		nextButton.setText(Messages.get("search.next"));
		nextButton.setEnabled(false);
		nextButton.addActionListener(e -> showNext());
		field.addActionListener(e -> showNext());
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				fireChanged();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				fireChanged();
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				fireChanged();
			}
		});

		JPanel buttons = new JPanel(new BorderLayout(gap, 0));
		buttons.add(nextButton, BorderLayout.WEST);
		buttons.add(itemPanel, BorderLayout.CENTER);
		if (showCount) {
			buttons.add(countLabel, BorderLayout.EAST);
		}
		view.add(field, BorderLayout.CENTER);
		view.add(buttons, BorderLayout.EAST);
	}

	private void fireChanged() {
		if (changeListener != null) {
			changeListener.changed(this, TEXT, field.getText());
		}
	}

	private void showNext() {
		if (result.isEmpty()) {
			return;
		}
		index = (index + 1) % result.size();
		showItem(result.get(index));
		if (listener != null) {
			listener.showResult(result.get(index));
		}
	}

	private void showItem(Object item) {
		itemPanel.removeAll();
		if (item != null && renderer != null) {
			context.configure(view, false, false, index, 0);
			JComponent c = renderer.render(item, context, style);
			style.applyTo(c);
			itemPanel.add(c, BorderLayout.CENTER);
		}
		itemPanel.revalidate();
		itemPanel.repaint();
	}

	public JComponent getView() {
		return view;
	}

	public void setFont(Font font) {
		field.setFont(font);
		countLabel.setFont(font);
		style.setFont(font);
	}

	/**
	 * The renderer draws the item shown; without one no item is drawn.
	 */
	public void setRenderer(Renderer renderer) {
		this.renderer = renderer;
	}

	public void setListener(ResultListener listener) {
		this.listener = listener;
	}

	public void setChangeListener(ChangeListener listener) {
		this.changeListener = listener;
	}

	/**
	 * Forgets the items found; the search text stays.
	 */
	public void clear() {
		setResult(ConnectionSet.create());
	}

	/**
	 * Keeps the items found and shows the first of them.
	 */
	public void setResult(ConnectionSet<?> result) {
		this.result = result;
		this.index = -1;
		showItem(null);
		nextButton.setEnabled(result.size() > 1);
		if (showCount) {
			countLabel.setText(result.isEmpty() ? "" : String.valueOf(result.size()));
		}
		showNext();
	}

	/**
	 * The colors and font a renderer asks for, given to the item it draws.
	 */
	private static final class ItemStyle implements RenderStyle {
		private Color foreground;
		private Color background;
		private Font font;

		@Override
		public void setForegroundColor(Color fg) {
			this.foreground = fg;
		}

		@Override
		public void setBackgroundColor(Color bg) {
			this.background = bg;
		}

		@Override
		public void setFont(Font font) {
			this.font = font;
		}

		void applyTo(JComponent c) {
			if (foreground != null) {
				c.setForeground(foreground);
			}
			if (background != null) {
				c.setBackground(background);
			}
			if (font != null) {
				c.setFont(font);
			}
		}
	}
}
