/*
 * Lets any AbstractRenderer render a tree row: for a TreeNode the delegate renders the node's
 * value, then the label's icon is replaced by the branch icon, which keeps the delegate's own icon
 * inside it. Other values go straight to the delegate unchanged.
 */
package nl.gallafen.swing.labels;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.swing.icon.BranchLineIcon;
import nl.gallafen.swing.table.TreeNode;

/**
 * Wraps a delegate's label and prefixes the tree branch lines of a TreeNode. A single
 * BranchLineIcon is reused for every cell.
 */
public final class IconedRenderer implements Renderer
{
    private final AbstractRenderer delegate;
    private final BranchLineIcon icon;
    
    public IconedRenderer(AbstractRenderer delegate, int height)
    {
        // The branch size defaults to half the height, rounded down: a height of 17 gives 8.
        this(delegate, height >> 1, height);
    }
    
    public IconedRenderer(AbstractRenderer delegate, int branchSize, int height)
    {
        this.delegate = delegate;
        this.icon = new BranchLineIcon(branchSize, height);
    }
    
    public int getIconWidth()
    {
        return icon.getIconWidth();
    }
    
    @Override
    public Class getValueClass()
    {
        return TreeNode.class;
    }
    
    @Override
    public JComponent render(Object value, RenderContext context, RenderStyle style)
    {
        if (value instanceof TreeNode)
        {
            TreeNode item = (TreeNode)value;
            JLabel label = delegate.renderLabel(item.getValue(), context, style);
            
            Icon defaultIcon = label.getIcon();
            icon.setNode(item);
            // The delegate's label is shared across cells, so its icon may still be this branch
            // icon from an earlier row; wrapping it would make the icon contain itself, so null is
            // stored instead.
            icon.setIcon(defaultIcon != icon ? defaultIcon : null);
            label.setIcon(icon);
            
            return label;
        }
        else
        {
            return delegate.renderLabel(value, context, style);
        }
    }
}
