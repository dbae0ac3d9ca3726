package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;

/**
 * An item that shows a block of text: the direction the text runs in, its alignment and the
 * width of the block.
 */
public interface TextStyled {

	/**
	 * @return the direction the text runs in
	 */
	Direction getText();

	/**
	 * @return the alignment of the text within the block
	 */
	Alignment getAlignment();

	/**
	 * @return the width of the block
	 */
	float getWidth();
}
