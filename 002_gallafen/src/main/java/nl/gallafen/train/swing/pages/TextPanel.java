package nl.gallafen.train.swing.pages;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nl.gallafen.swing.layout.FormBuilder;
import nl.gallafen.text.Alignment;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.AlignmentSelector;

/**
 * Page for the properties of a text label: its text, and the alignment of the text within the
 * label. The rest of the style is kept as it was loaded.
 */
public final class TextPanel extends BasePage
{
	private final TextStyle style = new TextStyle();
	private final JTextArea text = new JTextArea(5, 30);
	private final AlignmentSelector horizontal;
	private final AlignmentSelector vertical;

	public TextPanel(MainFrame mainWindow)
	{
		super(mainWindow);
		this.horizontal = new AlignmentSelector("text.align", Alignment.LEFT, Alignment.CENTER, Alignment.RIGHT);
		this.vertical = new AlignmentSelector("text.align.vertical", Alignment.TOP, Alignment.CENTER, Alignment.BOTTOM);
		this.horizontal.setValue(style.getHorizontalAlignment());
		this.vertical.setValue(style.getVerticalAlignment());
		// Each choice goes straight into the style, so the style always holds what the page shows.
		this.horizontal.setChangeListener(e -> updateAlignment());
		this.vertical.setChangeListener(e -> updateAlignment());
	}

	@Override
	protected void fillPanel(FormBuilder builder)
	{
		super.fillPanel(builder);
		builder.add(new JScrollPane(this.text));
		builder.nextRow();
		builder.add(this.horizontal.getLabel());
		builder.add(this.horizontal.getControl());
		builder.add(this.vertical.getLabel());
		builder.add(this.vertical.getControl());
		builder.nextRow();
	}

	private void updateAlignment()
	{
		style.setAlignment(this.horizontal.getValue(), this.vertical.getValue());
	}

	/**
	 * @return the style of the text, as the page edits it
	 */
	public TextStyle getStyle()
	{
		return style;
	}

	public String getText()
	{
		return text.getText();
	}

	public void setText(String value)
	{
		text.setText(value);
	}
}
