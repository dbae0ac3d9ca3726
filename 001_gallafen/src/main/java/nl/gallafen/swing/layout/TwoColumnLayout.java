/*
 * Computes and applies a two-column grid layout in which the container's children are paired by
 * index into rows. The child at an even index goes in the left column and the next child goes in
 * the right column. With an odd count, the last child spans both columns. computeSize sums column
 * widths and row heights for the preferred or minimum size. layoutContainer caches row heights and
 * the first column's width until reset clears them, which happens on invalidation or when a child
 * is added or removed.
 */
package nl.gallafen.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * LayoutManager for a container with 2 columns, each component will have the width that it's preferred or minimum width requires plus
 * each column will have the max width of that column. The height is the summary of the total height of each row where a row could have 1 or 2
 * components that have the maximum preferred (or minimum) height of all the components in that row.
 */
public class TwoColumnLayout extends LayoutBase {

	/**
	 * Insets applied around each left-column component; the spanning component uses their left and
	 * top-independent values as described in computeSize.
	 */
	private final Insets firstInsets;
	private final Insets secondInsets;

	/**
	 * Widest left-column component plus horizontal insets, taken from preferred sizes and cached
	 * together with rowHeights; the second column receives whatever width remains.
	 */
	private int maxFirstWidth;
	/**
	 * Cached height of each row, including vertical insets; null means layoutContainer must
	 * measure again before placing components.
	 */
	private int[] rowHeights;

	public TwoColumnLayout() {
		this( DEFAULT_INSETS, DEFAULT_INSETS );
	}

	public TwoColumnLayout( final Insets firstInsets, final Insets secondInsets ) {
		// A null argument falls back to EMPTY_INSETS, so later arithmetic never has to null-check
		// the insets.
		this.firstInsets = firstInsets != null ? firstInsets : EMPTY_INSETS;
		this.secondInsets = secondInsets != null ? secondInsets : EMPTY_INSETS;
	}

	private void reset() {

		this.maxFirstWidth = 0;
		this.rowHeights = null;
	}

	@Override
	public void invalidateLayout( final Container target ) {

		reset();
	}

	@Override
	public void addLayoutComponent( final Component component, final Object constraints ) {

		reset();
	}

	@Override
	public void removeLayoutComponent( final Component component ) {

		reset();
	}

	@Override
	public Dimension computeSize( final Container target, final boolean preferredSize ) {

		// The AWT tree lock keeps the child list stable while it is counted and indexed.
		synchronized ( target.getTreeLock() ) {

			final Insets insets = target.getInsets();

			final int componentCount = target.getComponentCount();

			final int horizInsets1 = firstInsets.left + firstInsets.right;
			final int vertInsets1 = firstInsets.top + firstInsets.bottom;

			final int horizInsets2 = secondInsets.left + secondInsets.right;
			final int vertInsets2 = secondInsets.top + secondInsets.bottom;

			int maxLeftWidth = 0;
			int maxRightWidth = 0;
			int maxWidth = 0;

			int totHeight = 0;

			for ( int i = 0 ; i < componentCount ; i += 2 ) {

				final Component comp1 = target.getComponent( i );
				// Past the end, comp2 is set to comp1, so the identity check below selects the
				// spanning case for an odd last child.
				final Component comp2 = i + 1 < componentCount ? target.getComponent( i + 1 ) : comp1;

				if ( comp1 != comp2 ) {

					final Dimension size1 = preferredSize ? comp1.getPreferredSize() : comp1.getMinimumSize();
					final Dimension size2 = preferredSize ? comp2.getPreferredSize() : comp2.getMinimumSize();

					size1.width += horizInsets1;
					size1.height += vertInsets1;
					if ( size1.width > maxLeftWidth ) maxLeftWidth = size1.width;

					size2.width += horizInsets2;
					size2.height += vertInsets2;
					if ( size2.width > maxRightWidth ) maxRightWidth = size2.width;

					// A row is as tall as its taller side.
					totHeight += Math.max( size1.height, size2.height );
				}
				else {

					// Component occupies both columns
					final Dimension size = preferredSize ? comp2.getPreferredSize() : comp2.getMinimumSize();

					// A spanning child is framed by the left column's left inset and the right
					// column's right inset, plus the right column's vertical insets.
					size.width += firstInsets.left + secondInsets.right;
					size.height += vertInsets2;
					if ( size.width > maxWidth ) maxWidth = size.width;

					totHeight += size.height;
				}
			}

			// Example with zero insets: left widths 50 and 70 and right widths 100 and 80 give
			// 70+100=170, and a spanning width of 200 makes the total 200.
			final int totWidth = Math.max( maxLeftWidth + maxRightWidth, maxWidth );

			return new Dimension( insets.left + totWidth + insets.right, insets.top + totHeight + insets.bottom );
		}
	}

	@Override
	public void layoutContainer( final Container target ) {

		final int horizInsets1 = firstInsets.left + firstInsets.right;
		final int vertInsets1 = firstInsets.top + firstInsets.bottom;

		final int horizInsets2 = secondInsets.left + secondInsets.right;
		final int vertInsets2 = secondInsets.top + secondInsets.bottom;

		synchronized ( target.getTreeLock() ) {

			final Insets insets = target.getInsets();

			final int componentCount = target.getComponentCount();

			// Row heights and the first-column width are measured only once per reset, always from
			// preferred sizes, whatever size the container ends up with.
			if ( rowHeights == null ) {

				int rowIndex = 0;

				maxFirstWidth = 0;
				int maxSecondWidth = 0;

				final int rows = ( componentCount + 1 ) / 2;
				rowHeights = new int[rows];

				for ( int i = 0 ; i < componentCount ; i += 2 ) {

					int rowHeight;

					final Component comp1 = target.getComponent( i );
					final Component comp2 = i + 1 < componentCount ? target.getComponent( i + 1 ) : comp1;

					if ( comp1 != comp2 ) {

						final Dimension pref1 = comp1.getPreferredSize();
						final Dimension pref2 = comp2.getPreferredSize();

						pref1.width += horizInsets1;
						pref1.height += vertInsets1;
						if ( pref1.width > maxFirstWidth ) maxFirstWidth = pref1.width;

						pref2.height += vertInsets2;
						rowHeight = Math.max( pref1.height, pref2.height );

						rowHeights[rowIndex++] = rowHeight;
					}
					else {

						// Component occupies both columns
						final Dimension pref = comp2.getPreferredSize();

						pref.height += vertInsets2;
						rowHeight = pref.height;

						rowHeights[rowIndex++] = rowHeight;
					}
				}
			}

			final int availableWidth = target.getWidth() - insets.left - insets.right;
			final int availableHeight = target.getHeight() - insets.top - insets.bottom;

			int maxSecondWidth;
			// When the container is narrower than the first column, the first column is clipped to
			// the available width and the second column gets zero width.
			if ( availableWidth < maxFirstWidth ) {

				maxFirstWidth = availableWidth;
				maxSecondWidth = 0;
			}
			else maxSecondWidth = availableWidth - maxFirstWidth;

			final int xFirst = insets.left + firstInsets.left;
			final int xSecond = insets.left + maxFirstWidth + secondInsets.left;

			int yRow = insets.top;

			int rowIndex = 0;

			for ( int i = 0 ; i < componentCount ; i += 2 ) {

				final Component comp1 = target.getComponent( i );
				final Component comp2 = i + 1 < componentCount ? target.getComponent( i + 1 ) : comp1;

				int rowHeight;

				// A scroll pane or panel in the last row takes the remaining height
				if ( i + 2 < componentCount || !isFullWidth( comp2 ) ) {
					// Only the last row is stretched, and only when its right-hand or spanning
					// component is a JScrollPane or JPanel; for example, 400 available minus 250
					// used by earlier rows gives 150.
					rowHeight = rowHeights[rowIndex];
				}
				else rowHeight = availableHeight - ( yRow - insets.top );

				if ( comp1 != comp2 ) {

					// The insets are subtracted from the cell size, so each component sits inside
					// its column's margins.
					comp1.setBounds( xFirst, yRow + firstInsets.top, maxFirstWidth - horizInsets1, rowHeight - vertInsets1 );
					comp2.setBounds( xSecond, yRow + secondInsets.top, maxSecondWidth - horizInsets2, rowHeight - vertInsets2 );
				}
				else {

					// Component occupies both columns
					comp1.setBounds( xFirst, yRow + secondInsets.top, availableWidth - firstInsets.left - secondInsets.right, rowHeight - vertInsets2 );
				}

				// Rows are stacked top to bottom with no gap beyond the per-cell insets.
				yRow += rowHeight;

				++rowIndex;
			}
		}
	}

	private static boolean isFullWidth( final Component comp ) {

		return comp instanceof JScrollPane || comp instanceof JPanel;
	}
}
