/*
 * Implements a Swing list model over a CircularArrayDeque. After each bulk change it fires the
 * matching list-data events. Subclasses can override onChanged to react once a change has been
 * applied.
 */
package nl.gallafen.swing.list;

import java.util.Collection;

import javax.swing.AbstractListModel;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;

public class ItemListModel extends AbstractListModel {

	private static final long serialVersionUID = -4139454096998785807L;

	/**
	 * Backing storage; subclasses that mutate it directly must fire their own list events.
	 */
	protected final CircularArrayDeque items;

	public ItemListModel() {

		items = CircularArrayDeque.create();
	}

	public ItemListModel( final Object[] arr ) {

		items = CircularArrayDeque.withCapacity( arr.length );
		for ( final Object item : arr )
			items.add( item );
	}

	public ItemListModel( final Collection items ) {

		this.items = CircularArrayDeque.copyOf( items );
	}

	/**
	 * Hook called after setItems on every call, and after clearItems only when something was
	 * removed.
	 */
	protected void onChanged() {

	}

	/**
	 * A removal event is fired for the items cleared first, then an interval-added event for the new ones.
	 */
	public void setItems( final Collection items ) {

		final int old = this.items.size();
		this.items.clear();
		// The removal event is fired after the clear, with the old size, so listeners see an empty
		// model that covers indices 0 to old-1.
		if ( old > 0 ) fireIntervalRemoved( this, 0, old - 1 );
		this.items.addAll( items );

		final int si = this.items.size();

		// An empty collection fires no added event, but onChanged still runs.
		if ( si > 0 ) fireIntervalAdded( this, 0, si - 1 );

		onChanged();
	}

	public final ImmutableList asReadOnly() {

		return ImmutableList.of( items );
	}

	public final CircularArrayDeque copyItems() {

		// Returns a separate deque, so changes to it do not touch this model.
		return CircularArrayDeque.copyOf( (Collection) items );
	}

	public void clearItems() {

		final int c = items.size();

		if ( c > 0 ) {

			items.clear();
			fireIntervalRemoved( this, 0, ( c - 1 ) );

			onChanged();
		}
	}

	public final boolean isEmpty() {

		return items.isEmpty();
	}

	@Override
	public final int getSize() {

		return items.size();
	}

	public final Object getItem( final int index ) {

		return items.get( index );
	}

	@Override
	public final Object getElementAt( final int index ) {

		return getItem( index );
	}

	public final boolean contains( final Object e ) {

		return items.contains( e );
	}

	public final void refreshAll() {

		final int si = getSize();

		// Tells listeners to repaint every row; with no items it does nothing.
		if ( si > 0 ) fireContentsChanged( this, 0, si - 1 );
	}
}
