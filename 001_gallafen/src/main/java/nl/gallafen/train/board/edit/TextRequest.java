package nl.gallafen.train.board.edit;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Font2;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * A text on the switchboard whose content and look are edited in a dialog.
 */
public interface TextRequest {

	String getText();

	void setText(String text);

	Color2 getColorValue();

	void setColorValue(Color2 color);

	Font2 getStyle();

	void setStyle(Font2 style);

	Direction getDirection();

	void setDirection(Direction direction);

	Alignment getHorizontalAlign();

	Alignment getVerticalAlign();

	/**
	 * Sets both alignments at once.
	 */
	void setAlignment(Alignment horizontal, Alignment vertical);
}
