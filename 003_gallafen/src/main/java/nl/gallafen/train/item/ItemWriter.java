/*
 * Chainable output sink for text, numbers, characters and model objects. It tracks a current
 * Detail that callers can read or replace.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.BaseObject;

public interface ItemWriter {


	void flush();
	boolean isOpen();
	Detail getCurrent();
	void setCurrent(Detail current);
	ItemWriter writeText(CharSequence text);
	ItemWriter writeInt(int value);
	ItemWriter writeChar(char value);
	ItemWriter writeValue(BaseObject value);
	ItemWriter writeObject(Object value);
	ItemWriter newLine();

}
