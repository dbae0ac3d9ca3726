/*
 * Table model that lists active trains as rows of a flat tree. Each train row can expand into
 * child rows for the vehicles in its consist, and two group rows, first and last items, follow the
 * trains when they have content. items holds the visible nodes in display order, with each
 * expanded parent directly followed by its children. itemsByKey maps trains to nodes so that nodes
 * and their expansion survive each setItems call. Every RowContent stores its own row index, which
 * refreshPositions rewrites after rows are inserted or removed. moveItem and placeWagon edit
 * consists through setConsist, and refreshTrain splices an expanded train's rebuilt children into
 * items.
 */
package nl.gallafen.train.swing.cell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

import nl.gallafen.swing.table.TableNode;
import nl.gallafen.train.events.EventSource;
import nl.gallafen.train.model.Consist;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.control4.TrainSegment;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.common.MapFactory;

public final class TrainTableModel extends AbstractTableModel implements ModelContext {

    /**
     * Row i of the table is items.get(i); the expand, collapse and refresh methods keep children
     * contiguous right after their parent.
     */
    private final ConnectionSet items = ConnectionSet.create();
    private final EventSource context;
    /**
     * Keyed by Train2; setItems builds a new map each time and replaces this one.
     */
    private Map itemsByKey;
    /**
     * The group nodes are created once and reused; setItems adds them to items only when their
     * cells report children.
     */
    private final TableNode firstNode;
    private final TableNode lastNode;

    private static final long serialVersionUID = 6440498630184574326L;

    public TrainTableModel(EventSource context) {
        this.itemsByKey = MapFactory.newMap();
        this.context = context;
        this.firstNode = TableNode.create(new FirstItemsCell(context, this), false);
        this.firstNode.setExpanded(false);
        this.lastNode = TableNode.create(new LastItemsCell(this.context, this), false);
        this.lastNode.setExpanded(false);
    }

    public void reset() {
             clear();
    }

    /**
     * Disposes the content of every visible row, including the children of expanded nodes, then
     * empties both collections; no table event is fired here.
     */
    public void clear() {
             Iterator it = this.items.iterator();
             while (it.hasNext()) {
                     ((RowContent) ((TableNode) it.next()).getContent()).dispose();
             }
             this.items.clear();
             this.itemsByKey.clear();
    }

    @Override
    public int getRowCount() {
       return items.size();
    }

    @Override
    public int getColumnCount() {
       return 0;
    }

    @Override
    public Class getColumnClass(int i) {
        return BaseColumn.class;
    }

    public TableNode nodeAt(int i) {
        return (TableNode) items.get(i);
    }

    public ResourceItem itemAt(int i) {
        return ((RowContent) nodeAt(i).getContent()).getItem();
    }

    /**
     * The column is ignored, so every column of a row returns the same node.
     */
    public TableNode cellAt(int row, int column) {
        return nodeAt(row);
    }

    /**
     * Returns false for negative rows and for locked nodes, which here are the child rows, so only
     * top-level rows toggle.
     */
    public boolean toggleExpanded(int row) {
     if (row < 0) {
             return false;
     }
     final TableNode nd = (TableNode) this.items.get(row);
     if (nd.isLocked()) {
             return false;
     }
     if (nd.isExpanded()) {
             collapseAt(row, nd);
     } else {
             expandAt(row, nd);
     }
     return true;
    }

    /**
     * Expands all folders and returns the new row index of the given row (when available).
     * @param firstVisible Index of the row whose new position is returned, or negative for none.
     * @return The new row index of that row, or -1.
     */
    public int expandAll(final int firstVisible) {
     // The node is captured before any insertion so that its new index can be read afterwards.
     final TableNode firstNode = firstVisible < 0 ? null : (TableNode) items.get(firstVisible);
     boolean modified = false;
     // Walking backwards means insertions after row i never shift rows not yet visited; expanding
     // row 5 moves rows 6 and later, while rows 0 to 4 keep their indices.
     for (int i = items.size() - 1; i >= 0; i--) {
             final TableNode nd = (TableNode) items.get(i);
             if (nd.isLocked() || nd.isExpanded()) {
                     continue;
             }
             buildChildren(nd);
             if (nd.hasChildren()) {
                     items.addAll(i + 1, nd.getChildren());
             }
             nd.setExpanded(true);
             modified = true;
     }
     if (modified) {
             refreshPositions(0);
             fireTableDataChanged();
     }
     // Reads the index that refreshPositions has just rewritten, so it reflects the rows inserted
     // above.
     return (firstNode != null) ? ((RowContent) firstNode.getContent()).getIndex() : -1;
    }

    public int expandNode(int idx) {
     if (this.items.isEmpty()) {
             return -1;
     }
     final TableNode nd = (TableNode) this.items.get(idx);
     if (!nd.isLocked() && !nd.isExpanded()) {
             // The index stored in the row's content is used as the insertion point.
             idx = ((RowContent) nd.getContent()).getIndex();
             expandAt(idx, nd);
             return idx;
     }
     return -1;
    }

    /**
     * Expands the node at the specified index.
     *
     * @param index Index of row to expand.
     * @param node Node to expand.
     */
    private void expandAt(final int index, final TableNode node) {
     buildChildren(node);
     if (node.hasChildren()) {
         items.addAll(index + 1, node.getChildren());
     }
     node.setExpanded(true);
     // Only rows from index onward changed position, so earlier indices are left alone.
     refreshPositions(index);
     fireTableDataChanged();
    }

    public int collapseAll(final int firstVisible) {
     TableNode firstNode = null;
     if (firstVisible >= 0) {
             firstNode = (TableNode) items.get(firstVisible);
             // A locked child row disappears when its parent collapses, so its parent is tracked
             // instead.
             if (firstNode.isLocked()) {
                     firstNode = firstNode.getParent();
             }
     }
     boolean modified = false;
     for (int i = items.size() - 1; i >= 0; i--) {
             final TableNode nd = (TableNode) items.get(i);
             if (nd.isExpanded()) {
                     nd.setExpanded(false);
                     ((RowContent) nd.getContent()).setBuilt(false);
                     final int n = nd.childCount();
                     if (n > 0) {
                             // Removes the n rows after the node with an exclusive end; a node at
                             // row 3 with 2 children loses rows 4 and 5.
                             items.removeRange(i + 1, i + 1 + n);
                             nd.forEachChild(RowContent::dispose);
                     }
                     modified = true;
             }
     }
     if (modified) {
             refreshPositions(0);
             fireTableDataChanged();
     }
     return (firstNode != null) ? ((RowContent) firstNode.getContent()).getIndex() : -1;
    }

    public int collapseNode(int idx) {
        // On a locked row the parent is collapsed and the parent's index is returned; -1 means
        // nothing was collapsed.
        TableNode firstNode = (TableNode) items.get(idx);
        if (firstNode.isLocked()) {
         firstNode = firstNode.getParent();
         if (firstNode != null && firstNode.isExpanded()) {
                 idx = ((RowContent) firstNode.getContent()).getIndex();
                 collapseAt(idx, firstNode);
                 return idx;
         }
        } else if (firstNode.isExpanded()) {
         idx = ((RowContent) firstNode.getContent()).getIndex();
         collapseAt(idx, firstNode);
         return idx;
        }
        return -1;
    }

    /**
     * Collapses the node at the specified location.
     *
     * @param index Index of row of node to collapse.
     * @param node Node to collapse.
     */
    private void collapseAt(final int index, final TableNode node) {
        node.setExpanded(false);
        ((RowContent) node.getContent()).setBuilt(false);
     // A node without children only has its flags reset, so no rows change and no event is fired.
     final int n = node.childCount();
     if (n > 0) {
         items.removeRange(index + 1, index + 1 + n);
         node.forEachChild(RowContent::dispose);
         refreshPositions(index);
         fireTableDataChanged();
     }
    }

    /**
     * A wagon row is removed from its own train by identity. Another locked row is removed from
     * its parent train by its position among the children. A top-level train with an empty consist
     * is deactivated. Returns -1 when none of these apply.
     */
    public int moveItem(int idx) {
        TableNode item = (TableNode) items.get(idx);
        if (item.isLocked()) {
         final ResourceItem element = ((RowContent) item.getContent()).getItem();
         if (element instanceof WagonDetails) {
                 final WagonDetails details = (WagonDetails) element;
                 final Train2 train = details.getTrain3();
                 if (train != null) {
                  final Consist consist = train.getConsist();
                  final Consist newConsist = consist.removeVehicle(details);
                  // setConsist is called only when the consist operation returns a different
                  // object; getting the same object back means nothing was changed.
                  if (consist != newConsist) {
                          train.setConsist(newConsist);
                  }
                  return item.isShifted() ? idx - 1 : idx;
                 }
         } else {
                 final TableNode parent = item.getParent();
                 if (parent != null) {
                  final int childIdx = parent.indexOfChild(item);
                  if (childIdx >= 0) {
                          // The parent's item is cast to Train2, so locked rows that are not
                          // wagons may only sit under train rows.
                          final Train2 train = (Train2) ((RowContent) parent.getContent()).getItem();
                          final Consist consist = train.getConsist();
                          final Consist newConsist = consist.removeAt(childIdx);
                          if (consist != newConsist) {
                              train.setConsist(newConsist);
                          }
                          return item.isShifted() ? idx - 1 : idx;
                  }
                 }
         }
        } else {
         final ResourceItem element = ((RowContent) item.getContent()).getItem();
         if (element instanceof Train2) {
                 final Train2 train = (Train2) element;
                 final Consist consist = train.getConsist();
                 if (consist.isEmpty()) {
                        train.setActive(false);
                        return item.isShifted() ? idx - 1 : idx;
                 }
         }
        }
        return -1;
    }

    /**
     * Dropping onto a train row appends the wagon with addVehicle. Dropping onto a wagon row
     * inserts it at that wagon's position in its train. Dropping onto another child row inserts it
     * at that row's position in the parent train. Dropping onto a top-level row that is not a
     * train, such as a group row, removes the wagon from its current train. No table event is
     * fired here.
     */
    public boolean placeWagon(final int idx, final WagonDetails newWagon) {
        final TableNode item = nodeAt(idx);
        final ResourceItem element = ((RowContent) item.getContent()).getItem();
        if (element instanceof Train2) {
         final Train2 train = (Train2) element;
         final Consist consist = train.getConsist();
         final Consist newConsist = consist.addVehicle(newWagon);
         if (consist != newConsist) {
                 train.setConsist(newConsist);
         }
         return true;
        }
        if (element instanceof WagonDetails) {
         final WagonDetails reference = (WagonDetails) element;
         final Train2 train = reference.getTrain3();
         if (train != null) {
                 final Consist consist = train.getConsist();
                 final int pos = consist.indexOf(reference);
                 if (pos >= 0) {
                  final Consist newConsist = consist.insertVehicleAt(pos, newWagon);
                  if (consist != newConsist) {
                          train.setConsist(newConsist);
                  }
                  return true;
                 }
         }
        } else {
         final TableNode parent = item.getParent();
         if (parent != null) {
                 final int pos = parent.indexOfChild(item);
                 if (pos >= 0) {
                  final ResourceItem parentElement = ((RowContent) parent.getContent()).getItem();
                  if (parentElement instanceof Train2) {
                          final Train2 train = (Train2) parentElement;
                          final Consist consist = train.getConsist();
                          final Consist newConsist = consist.insertVehicleAt(pos, newWagon);
                          if (consist != newConsist) {
                              train.setConsist(newConsist);
                          }
                          return true;
                  }
                 }
         } else {
                 final Train2 train = newWagon.getTrain3();
                 if (train != null) {
                  train.setConsist(train.getConsist().removeVehicle(newWagon));
                  return true;
                 }
         }
        }
        return false;
    }

    /**
     * Row indices always count from 0; a positive startIndex only skips rewriting earlier rows, so
     * with startIndex 4 the row at position 4 gets 4 and rows 0 to 3 are left as they are.
     */
    private void refreshPositions(final int startIndex) {
        int index = 0;
        if (startIndex <= 0) {
         for (final TableNode nd : (Iterable<TableNode>) items) {
                 ((RowContent) nd.getContent()).setIndex(index++);
         }
        } else {
         for (final TableNode nd : (Iterable<TableNode>) items) {
                 if (index >= startIndex) {
                  ((RowContent)nd.getContent()).setIndex(index);
                 }
                 index++;
         }
        }
    }

    @Override
    public final void updateRow(int rowIndex) {
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * Repaints the range from the parent's row through this row so a parent row redraws along with
     * its child; with no parent, or a negative parent index, only this row is repainted.
     */
    @Override
    public final void updateRowWithParent(int idx) {
        final TableNode nd = nodeAt(idx);
        if (nd != null) {
         final TableNode parent = nd.getParent();
         if (parent != null) {
                 final int parentIdx = ((RowContent) parent.getContent()).getIndex();
                 if (parentIdx >= 0) {
                     fireTableRowsUpdated(parentIdx, idx);
                     return;
                 }
         }
        }
        updateRow(idx);
    }

    /**
     * When the cell's update returns false and the node is expanded, the old children are disposed
     * and rebuilt from data, each element cast to DecoderLocomotive; an empty list also collapses
     * the node.
     */
    public void setFirstItems(final List data) {
        if (!((FirstItemsCell) firstNode.getContent()).update(data)) {
         if (firstNode.isExpanded()) {
                 if(firstNode.childCount() > 0) {
                  firstNode.forEachChild(RowContent::dispose);
                 }
                 buildNodes(firstNode, data);
                 if (data.isEmpty()) {
                     firstNode.setExpanded(false);
                 }
         }
        }
    }

    /**
     * Handles the last-items group the same way, except each element must be a TrainVehicle.
     */
    public void setLastItems(final List data) {
        if (!((LastItemsCell) lastNode.getContent()).update(data)) {
         if (lastNode.isExpanded()) {
                 if(lastNode.childCount() > 0) {
                  lastNode.forEachChild(RowContent::dispose);
                 }
                 addWagons(lastNode, data);
                 if (data.isEmpty()) {
                     lastNode.setExpanded(false);
                 }
         }
        }
    }

    /**
     * Returns false for trains not in the current list. An expanded train gets its children
     * rebuilt and spliced into items; a collapsed one only has its row repainted.
     */
    public boolean refreshTrain(final Train2 train) {
        TableNode node = (TableNode) itemsByKey.get(train);
        if (node == null) {
         return false;
        }
        final int startIdx = ((RowContent) node.getContent()).getIndex();
        final int oldChildren = node.childCount();
        if (node.isExpanded()) {
         node.forEachChild(RowContent::dispose);
         addTrainEntries(node, train.getConsist());
         final int newChildren = node.childCount();
         final int minChildren = Math.min(oldChildren, newChildren);
         int index = startIdx + 1;
             // Overlapping rows are overwritten in place. With startIdx 2, 3 old and 5 new
             // children, rows 3 to 5 are set and 2 nodes are inserted at row 6. With 4 old and 2
             // new children, rows 3 and 4 are set and removeRange(5, 7) drops rows 5 and 6.
             for (int i = 0; i < minChildren; i++) {
                     items.set(index++, node.childAt(i));
             }
             final int remainingDelta = newChildren - oldChildren;
             if (remainingDelta < 0) {
                     items.removeRange(index, index - remainingDelta);
             } else if (remainingDelta == 1) {
                     items.add(index, node.childAt(oldChildren));
             } else if (remainingDelta > 1) {
                     final List<TableNode> nodes = new ArrayList(remainingDelta);
                     for (int i = 0; i < remainingDelta; i++) {
                      nodes.add(node.childAt(oldChildren + i));
                     }
                     items.addAll(index, nodes);
             }
          refreshPositions(startIdx);
          fireTableDataChanged();
     } else {
             updateRow(startIdx);
     }
     return true;
    }

    public void setItems(final List data) {
     // Sized from the incoming list; the new map holds only the trains that are kept.
     final Map map = MapFactory.newMap(data.size() + 1);
     items.clear();
     for (final Train2 train : (List<Train2>) data) {
         // Inactive trains get no row; their old nodes stay in itemsByKey and are disposed below.
         if (train.isActive()) {
                 // Removing reused nodes leaves only the trains no longer shown in itemsByKey, and
                 // their expansion state carries over.
                 TableNode node = (TableNode) itemsByKey.remove(train);
                 if (node == null) {
                  node = trainNode(train);
                 }
             map.put(train, node);
             items.add(node);
             if (node.isExpanded()) {
                 node.forEachChildNode(items::add);
             }
         }
     }
     // Disposes each dropped train's own content and the contents of its whole subtree.
     for (final TableNode node : (Collection<TableNode>) itemsByKey.values()) {
             ((RowContent) node.getContent()).dispose();
             node.visitContents(RowContent::dispose);
     }
     itemsByKey.clear();
     itemsByKey = map;
     // The group rows are appended after all trains, and only when their cells report children.
     if (((FirstItemsCell) firstNode.getContent()).childCount() > 0) {
         items.add(firstNode);
         if (firstNode.isExpanded()) {
                 firstNode.forEachChildNode(items::add);
         }
     }
     if (((LastItemsCell) lastNode.getContent()).childCount() > 0) {
         items.add(lastNode);
         if (lastNode.isExpanded()) {
                 lastNode.forEachChildNode(items::add);
         }
     }
     refreshPositions(0);
     fireTableDataChanged();
    }

    private TableNode trainNode(final Train2 train) {
     final TableNode nd = TableNode.create(new TrainCell(train, context, this), false);
     nd.setExpanded(false);
     return nd;
    }

    /**
     * Chooses the child builder by content type; content of any other type is only marked built.
     */
    private void buildChildren(final TableNode node) {
        final RowContent content = (RowContent) node.getContent();
        if (content instanceof TrainCell) {
         final TrainCell trainInfo = (TrainCell) content;
         addTrainEntries(node, ((Train2) trainInfo.getElement()).getConsist());
        } else if (content instanceof FirstItemsCell) {
             buildNodes(node, (FirstItemsCell) content);
        } else if (content instanceof LastItemsCell) {
             addWagons(node, (LastItemsCell) content);
        }
        content.setBuilt(true);
    }

    /**
     * Adds one child per consist segment, using a locked placeholder row when the details are
     * neither kind of vehicle, so the child count matches the number of segments.
     */
    private void addTrainEntries(TableNode node, Consist segments) {
        ((RowContent) node.getContent()).setBuilt(true);
     for (final TrainSegment segment : (Iterable<TrainSegment>) segments) {
         final WagonDetails details = segment.getDetails();
         if (details instanceof DecoderLocomotive) {
                 node.addChild(locomotiveNode((DecoderLocomotive) details));
         } else if (details instanceof TrainVehicle) {
                 node.addChild(wagonNode((TrainVehicle) details));
         } else {
                 node.addChild(TableNode.create(new PlaceholderCell(nl.gallafen.train.swing.resource.common.Symbols.PLACEHOLDER, context, this), true));
         }
     }
    }

    private void buildNodes(final TableNode node, final Iterable rows) {
        DecoderLocomotive row;
        for (Iterator it = rows.iterator(); it.hasNext();) {
         // Each element of rows must be a DecoderLocomotive, or the cast fails.
         row = (DecoderLocomotive) it.next();
         node.addChild(locomotiveNode(row));
        }
    }

    private void addWagons(final TableNode node, final Iterable rows) {
     for (final Object save : rows) {
         node.addChild(wagonNode((TrainVehicle) save));
     }
    }

    /**
     * Child rows are created locked, which is what separates them from top-level rows in the
     * expand, collapse and move methods.
     */
    private TableNode locomotiveNode(final DecoderLocomotive train) {
     return TableNode.create(new VehicleListener(train, context, this), true);
    }

    private TableNode wagonNode(final TrainVehicle save) {
     return TableNode.create(new ConsistListener(save, context, this), true);
    }

    @Override
    public Object getValueAt(final int row, final int col) {
     return cellAt(row, col);
    }
}
