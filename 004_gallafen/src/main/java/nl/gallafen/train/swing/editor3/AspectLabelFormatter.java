/*
 * Writes an entry label as index + 1, then the index as an aspect: index 0 gives "1 : Aspect 0".
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.swing.renderer.TextAppender;

final class AspectLabelFormatter implements TextAppender {
	@Override
	public void appendAddress(StringBuilder text, int index) {
		text.append(index + 1).append(" : Aspect ").append(index);
	}
}
