package nl.gallafen.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

import nl.gallafen.swing.LayoutUtils;

/**
 * Base for layout managers that compute the preferred and the minimum size the same way; the
 * subclass tells which of the two is asked.
 */
public abstract class LayoutBase implements LayoutManager2 {

	/**
	 * Margins around a component when none are given.
	 */
	protected static final Insets DEFAULT_INSETS = LayoutUtils.SMALL_INSETS;

	/**
	 * No margins.
	 */
	protected static final Insets EMPTY_INSETS = LayoutUtils.ZERO_INSETS;

	/**
	 * Size of the target container from the preferred sizes of its components, or from their
	 * minimum sizes when preferredSize is false.
	 */
	public abstract Dimension computeSize( final Container target, final boolean preferredSize );

	@Override
	public Dimension preferredLayoutSize( final Container target ) {

		return computeSize( target, true );
	}

	@Override
	public Dimension minimumLayoutSize( final Container target ) {

		return computeSize( target, false );
	}

	@Override
	public Dimension maximumLayoutSize( final Container target ) {

		return new Dimension( Integer.MAX_VALUE, Integer.MAX_VALUE );
	}

	@Override
	public void addLayoutComponent( final String name, final Component component ) {

		addLayoutComponent( component, name );
	}

	@Override
	public void addLayoutComponent( final Component component, final Object constraints ) {
	}

	@Override
	public void removeLayoutComponent( final Component component ) {
	}

	@Override
	public void invalidateLayout( final Container target ) {
	}

	@Override
	public float getLayoutAlignmentX( final Container target ) {

		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY( final Container target ) {

		return 0.5f;
	}
}
