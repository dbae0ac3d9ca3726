package nl.gallafen.swing.layout;

import java.awt.Component;
import java.awt.Container;

/**
 * Fills a container as a form of two columns: the components are added in order, a caption and
 * its field on each row.
 */
public final class FormLayout {

	private final Container container;

	/**
	 * Gives the container a two-column layout and returns the form that fills it.
	 */
	public static FormLayout forContainer( final Container container ) {
		container.setLayout( new TwoColumnLayout() );
		return new FormLayout( container );
	}

	private FormLayout( final Container container ) {
		this.container = container;
	}

	/**
	 * Removes every component from the form.
	 */
	public void clear() {
		container.removeAll();
	}

	/**
	 * Adds the component in the next cell of the form.
	 */
	public void add( final Component component ) {
		container.add( component );
	}
}
