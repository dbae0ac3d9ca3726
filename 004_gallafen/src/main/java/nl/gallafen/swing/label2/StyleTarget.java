/*
 * Accepts foreground colour, background colour and font settings, which AbstractStyle stores.
 */
package nl.gallafen.swing.label2;

import java.awt.Color;
import java.awt.Font;

public interface StyleTarget {

	void setForeground(Color c);

	void setBackground(Color c);

	void setFont(Font f);

}
