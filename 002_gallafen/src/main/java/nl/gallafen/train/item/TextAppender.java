package nl.gallafen.train.item;

import nl.gallafen.train.model.ElementProperties;

/**
 * Collects the description text of layout items, at the detail level set by setMode; flush ends
 * a line.
 */
public interface TextAppender {

	void clear();

	boolean isEmpty();

	Detail getMode();

	void setMode(Detail mode);

	TextAppender append(Object obj);

	TextAppender append(CharSequence s);

	TextAppender append(char c);

	TextAppender append(int r);

	TextAppender flush();

	/**
	 * Appends the element's label, or its name and description.
	 */
	TextAppender appendElement(ElementProperties el);
}
