package nl.gallafen.swing.table;

import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.EqualityHelper;

/**
 * Abstract tree table model
 * 
 */
public abstract class TreeTableModel extends RowTableModel implements Accessor
{
	private static final long serialVersionUID = 8001254070706613428L;

	/**
	 * Visible rows only, in display order; children of collapsed branches are not in this list.
	 */
	private final CircularArrayDeque<DefaultTreeNode> nodes = CircularArrayDeque.create();

	protected TreeTableModel()
	{
	}

	/**
	 * Returns true if this collection is empty
	 */
	public final boolean isEmpty()
	{
		return nodes.isEmpty();
	}

	/**
	 * Returns the number of nodes in the underlying graph. Note that nodes that are not expanded are not represented as rows in the
	 * table model
	 */
	public final int size()
	{
		return nodes.size();
	}

	/**
	 * Builds a node tree object as current tree table model structure, if necessary combining multiple root nodes of this table model into
	 * a single root. Without any root node, the source of this model is returned
	 * 
	 * @return Root of the tree nodes
	 */
	public final Object buildRoot()
	{
		int rootCount = 0;
		for (DefaultTreeNode itm : nodes)
		{
			if (itm.getParentNode() == null)
				rootCount++;
		}

		// No root means an empty model, so the source is returned unchanged.
		if (rootCount == 0)
			return getSource();

		else if (rootCount == 1)
			return buildValue(nodes.getFirst());

		// Several roots are wrapped in a synthetic branch whose value comes from collect with no
		// value and no children.
		DefaultTreeNode root = DefaultTreeNode.createBranch();
		root.setValue(collect(null, null));

		for (DefaultTreeNode itm : nodes)
		{
			if (itm.getParentNode() == null)
				root.addChild(itm);
		}
		Object value = buildValue(root);
		// The roots are lent to the synthetic branch only while it is built; they stay roots.
		for (DefaultTreeNode itm : nodes)
		{
			if (itm.getParentNode() == root)
				itm.setParent(null);
		}
		return value;
	}

	/**
	 * Creates the node tree object from a tree table model structure
	 * 
	 * @param node
	 */
	protected Object buildValue(TreeNode node)
	{
		if (node.isLeaf())
			return node.getValue();

		int childCount = node.getChildCount();
		CircularArrayDeque<Object> children = CircularArrayDeque.withCapacity(childCount);

		for (int i = 0; i < childCount; i++)
		{
			Object value = buildValue(node.getChild(i));
			// Values reported as selectable are left out of the parent's collected children.
			if (!isSelectable(value))
				children.add(value);
		}
		return collect(node.getValue(), children);
	}

	/**
	 * Sets one or more nodes as roots of this tree table model
	 * 
	 * @param rootList
	 *            Root object (one or more)
	 */
	public final void setRoots(Object rootList)
	{
		nodes.clear();
		addNode(rootList, null);
		fireTableDataChanged();
	}

	/**
	 * Adds the source object as node to the tree table model, recursively creating and adding all child nodes below
	 * 
	 * @param source
	 * @param parent
	 */
	private void addNode(Object source, DefaultTreeNode parent)
	{
		// Selectable values get no node and are not descended into.
		if (isSelectable(source))
			return;

		// The enabled state decides the leaf flag; only non-leaves recurse into their child
		// values.
		boolean leaf = isEnabled(source);
		DefaultTreeNode node = DefaultTreeNode.create(source, leaf);

		if (parent != null)
			parent.addChild(node);
		// Nodes are added in pre-order, so each parent precedes its descendants in the row list.
		nodes.add(node);

		if (!leaf)
		{
			toValues(source)
					.forEach(itm -> addNode(itm, node));
		}
	}

	/**
	 * Returns a readonly command map to view the nodes of this table model
	 */
	public final ImmutableList<DefaultTreeNode> view()
	{
		return ImmutableList.of(nodes);
	}

	/**
	 * Clears this table model
	 */
	public final void clearAll()
	{
		if (!nodes.isEmpty())
		{
			nodes.clear();
			fireTableDataChanged();
			notifyChanged();
		}
	}

	/**
	 * Removes the item at the given index
	 * 
	 * @param row
	 *            Row index
	 */
	public final void removeAt(int row)
	{
		DefaultTreeNode node = nodes.remove(row);
		int last = row;
		DefaultTreeNode parent = node.getParentNode();

		if (parent != null)
		{
			// The removed node's children are moved up into its place under the parent, keeping
			// their order.
			int nodeIndex = parent.indexOfChild(node);
			parent.removeChild(nodeIndex);
			if (node.hasChildren())
				parent.insertChildren(nodeIndex, node.getChildren());
		}
		else
		{
			// A removed root discards its children instead of moving them up.
			if (node.isExpanded())
			{
				int visible = node.countVisible();
				nodes.removeCount(row, visible);
				last += visible;
			}
			node.clearChildren();
		}

		// Rows of a node with children shift, so the whole table is refreshed; otherwise the
		// removed rows are deleted.
		if (node.hasChildren())
			fireTableDataChanged();
		else
			fireTableRowsDeleted(row, last);

		notifyChanged();
	}

	/**
	 * Appends a new node at the end of this table model, if leaf possibly under parent
	 * 
	 * @param value
	 * @return The index of the inserted object
	 */
	public final int append(Object value)
	{
		DefaultTreeNode node = DefaultTreeNode.create(value, isEnabled(value));
		int index = nodes.size();

		// A new node joins the last row's branch, or that leaf's parent; in an empty model it
		// becomes a root.
		if (index > 0)
		{
			DefaultTreeNode target = nodes.get(index - 1);
			if (target.isLeaf() || !target.isExpanded())
			{
				DefaultTreeNode parent = target.getParentNode();
				if (parent != null)
					parent.addChild(node);
			}
			else
			{
				target.addChild(node);
			}
		}
		nodes.add(node);

		fireTableRowsInserted(index, index);
		notifyChanged();

		return index;
	}

	/**
	 * Inserts a new node under the node at current index
	 * 
	 * @param at
	 *            Index of an existing node to add to, or if leaf, to obtain the parent. If beyond the end, the node is added to the end
	 *            of the
	 *            table model listing
	 * @param value
	 * 
	 * @return Index of the inserted item
	 */
	public final int insertAt(int at, Object value)
	{
		if (at < 0 || at >= nodes.size())
			return append(value);

		DefaultTreeNode node = DefaultTreeNode.create(value, isEnabled(value));
		int index;
		DefaultTreeNode target = nodes.get(at);

		if (target.isLeaf() || !target.isExpanded())
		{
			DefaultTreeNode parent = target.getParentNode();
			if (parent != null)
			{
				parent.addChild(node);
				// The new row goes after the parent's last visible descendant, e.g. parent at 3
				// with 4 visible puts it at 7.
				index = nodes.indexOf(parent) + parent.countVisible();
			}
			else
			{
				// A root leaf has no branch to join, so the node is appended as a new root at the
				// end.
				index = nodes.size();
			}
		}
		else
		{
			target.addChild(node);
			// It goes after the target's visible descendants, e.g. target at 2 with 3 visible
			// lands at 5.
			index = at + target.countVisible();
		}
		nodes.add(index, node);

		fireTableRowsInserted(index, index);
		notifyChanged();
		return index;
	}

	/**
	 * Inserts a new node before the node at current index
	 * 
	 * @param at
	 *            Index of an existing node to add as sibling before the index. Use -1 to add node to the end of the model
	 * @param value
	 * 
	 * @return Index of the inserted object
	 */
	public final int insertBefore(int at, Object value)
	{
		if (at < 0 || at >= nodes.size())
			return append(value);

		DefaultTreeNode node = DefaultTreeNode.create(value, isEnabled(value));

		DefaultTreeNode target = nodes.get(at);
		DefaultTreeNode parent = target.getParentNode();

		// A root target gets no parent link, so the new node becomes a root sibling.
		if (parent != null)
			parent.insertChild(parent.indexOfChild(target), node);
		nodes.add(at, node);

		fireTableRowsInserted(at, at);
		notifyChanged();
		return at;
	}

	/**
	 * Moves the item at the given index one level up
	 * 
	 * @param index
	 * @return The index of the node after moving, or -1 if the node can't be moved
	 */
	public final int moveUp(int index)
	{
		// The first row cannot move up.
		if (index <= 0)
			return -1;

		DefaultTreeNode n = nodes.get(index);
		DefaultTreeNode parent = n.getParentNode();

		int ni = index - 1;

		DefaultTreeNode previous;
		if (parent != null)
		{
			// Detaches the node first; nIx is its former position among its siblings.
			int nIx = parent.removeChildNode(n);
			if (nIx == 0)
			{
				previous = parent;
			}
			else
			{
				previous = parent.getChildNode(nIx - 1);
				// Moving into an expanded previous sibling keeps the same row; only nesting
				// changes.
				if (previous.isExpanded())
				{
					previous.addChild(n);
					previous = null;
					ni = index;
				}
			}
		}
		else
		{
			previous = nodes.get(ni);
		}

		if (previous != null)
		{
			DefaultTreeNode prevParent = previous.getParentNode();
			if (prevParent != null)
			{
				// A previous row in another, collapsed branch takes the node as its last child
				// without changing rows.
				if (parent != prevParent && !previous.isExpanded())
				{
					prevParent.addChild(n);
					ni = index;
				}
				else
					prevParent.insertChild(prevParent.indexOfChild(previous), n);
			}
			else if (parent == null && previous.isExpanded())
			{
				previous.addChild(n);
				ni = index;
			}

			// When the row changes, the previous row is moved to just after the node's visible
			// subtree.
			if (index != ni)
			{
				nodes.remove(ni);
				nodes.add(index + n.countVisible(), previous);
			}
		}
		fireTableDataChanged();
		notifyChanged();
		return ni;
	}

	/**
	 * Moves the item at the given index one level down
	 * 
	 * @param index
	 * @return The index of the node after moving, or -1 if the node can't be moved
	 */
	public final int moveDown(int index)
	{
		if (index < 0)
			return -1;

		DefaultTreeNode n = nodes.get(index);
		DefaultTreeNode parent = n.getParentNode();

		int ni;
		DefaultTreeNode next;

		if (parent != null)
		{
			int nIx = parent.removeChildNode(n);

			// After removal, nIx points at the next sibling, if any.
			if (nIx < parent.getChildCount())
			{
				next = parent.getChildNode(nIx);
				// The next row after the node's visible subtree, e.g. index 4 with 2 visible gives
				// 7.
				ni = index + n.countVisible() + 1;
			}
			else
			{
				ni = index;
				next = null;
			}
		}
		else
		{
			ni = index + n.countVisible() + 1;
			// A root whose subtree ends at the last row cannot move down.
			if (ni == nodes.size())
				return -1;
			next = nodes.get(ni);
		}

		if (next != null)
		{
			if (next.isExpanded())
			{
				// An expanded next sibling takes the node as its first child.
				next.insertChild(0, n);
			}
			else
			{
				DefaultTreeNode nextParent = next.getParentNode();
				if (nextParent != null)
				{
					int da = nextParent.indexOfChild(next);
					if (parent == nextParent)
						parent.insertChild(da + 1, n);
					else
					{
						nextParent.insertChild(da, n);
						ni = index;
					}
				}
				else
				{
					ni = index;
				}
			}
			if (index != ni)
			{
				nodes.remove(ni);
				nodes.add(index, next);
			}
		}
		else if (parent != null)
		{
			// A last child moves out to follow its parent under the grandparent; a root parent
			// leaves it detached.
			DefaultTreeNode grand = parent.getParentNode();
			if (grand != null)
				grand.insertChild(grand.indexOfChild(parent) + 1, n);
		}
		fireTableDataChanged();
		notifyChanged();

		// Reports the next row if rows were swapped, otherwise the same row.
		return ni == index ? ni : index + 1;
	}

	/**
	 * Toggles expansion of the given tree node if it is a branch
	 * 
	 * @param node
	 * @return The row of the node after update
	 */
	public final int toggleExpanded(int node)
	{
		if (node < 0)
			return -1;

		DefaultTreeNode n = nodes.get(node);

		if (n.isLeaf())
			return -1;

		if (n.isExpanded())
		{
			// Collapsing drops the node's visible descendants from the row list before clearing
			// the flag.
			nodes.removeCount(node + 1, n.countVisible());
			n.setExpanded(false);
		}
		else
		{
			if (n.hasChildren())
			{
				CircularArrayDeque<DefaultTreeNode> addedNodes = CircularArrayDeque.create();
				collectDescendants(n, addedNodes);
				// Expanding inserts the visible descendants in pre-order, including those of
				// still-expanded children.
				nodes.addAll(node + 1, addedNodes);
			}
			n.setExpanded(true);
		}
		fireTableDataChanged();

		return node;
	}

	/**
	 * Recursively collects the hierarchy shown in the tree
	 */
	private void collectDescendants(DefaultTreeNode p, CircularArrayDeque<DefaultTreeNode> visible)
	{
		int cnt = p.getChildCount();
		for (int i = 0; i < cnt; i++)
		{
			DefaultTreeNode c = p.getChildNode(i);
			visible.add(c);
			if (c.isExpanded())
				collectDescendants(c, visible);
		}
	}

	/**
	 * Updates the value belonging to the provided row and column. If the new value changes the leaf state of the node, the leaf
	 * property is shifted. If the column yields no value to assign, nothing is updated
	 * 
	 * @param value
	 *            Value to set
	 * @param row
	 *            Row in the model
	 * @param col
	 *            Column in the model
	 */
	@Override
	public final void setValueAt(Object value, int row, int col)
	{
		DefaultTreeNode n = nodeAt(row);
		TreeColumn column = (TreeColumn) getColumn(col);

		// The column derives the value to store from the old value; null means no update.
		value = column.computeAssignment(n.getValue(), value);
		if (value != null)
		{
			boolean leaf = isEnabled(value);
			Scope scope = column.getRowScope(n);
			n.setValue(value);

			// A change of leaf state restructures the node, so rows below may change and the scope
			// widens to the table.
			if (n.isLeaf() != leaf)
			{
				n.flatten(leaf);
				scope = Scope.TABLE;
			}

			switch (scope)
			{
			case CELL:
				fireTableCellUpdated(row, col);
				break;

			case ROW:
				fireTableRowsUpdated(row, row);
				break;

			case TABLE:
				int rc = getRowCount();
				if (rc > 0)
					fireTableRowsUpdated(row, rc - 1);
				break;
			}
			notifyChanged();
		}
	}

	/**
	 * Returns the number of nodes in the tree model. Note that nodes that are not expanded are not represented as rows in the table model
	 * </p>
	 * 
	 * {@inheritDoc RowTableModel#countRows()}
	 */
	@Override
	public final int countRows()
	{
		return nodes.size();
	}

	/**
	 * Returns the node present at the given row index
	 */
	public final DefaultTreeNode nodeAt(int rowIndex)
	{
		return nodes.get(rowIndex);
	}

	/**
	 * Sets the node to the given row index
	 * 
	 * @param rowIndex
	 * @param node
	 */
	protected final void setNode(int rowIndex, DefaultTreeNode node)
	{
		nodes.set(rowIndex, node);
	}

	/**
	 * Returns the value present at the given row index
	 */
	public final Object valueAt(int rowIndex)
	{
		return nodeAt(rowIndex).getValue();
	}

	/**
	 * If the node value has changed, updates the node and returns true
	 */
	public final boolean setValue(int rowIndex, Object value)
	{
		DefaultTreeNode n = nodeAt(rowIndex);

		// Compared with EqualityHelper.areEqual, so an equal value fires no events.
		if (!EqualityHelper.areEqual(n.getValue(), value))
		{
			boolean leaf = isEnabled(value);
			n.setValue(value);

			if (n.isLeaf() != leaf)
			{
				n.flatten(leaf);
				// A leaf state change can shift all following rows, so everything from this row on
				// is refreshed.
				fireTableRowsUpdated(rowIndex, getRowCount() - 1);
			}
			else
				fireTableRowsUpdated(rowIndex, rowIndex);

			notifyChanged();
			return true;
		}
		return false;
	}

	// ///////////////////////////////////////////////////////////////////
	// TABLE MODEL PROPERTIES //
	// ///////////////////////////////////////////////////////////////////

	@Override
	protected void setRow(int rowIndex, Object row)
	{
		setNode(rowIndex, (DefaultTreeNode) row);
	}

	@Override
	public Object getRow(int rowIndex)
	{
		return nodeAt(rowIndex);
	}
}
