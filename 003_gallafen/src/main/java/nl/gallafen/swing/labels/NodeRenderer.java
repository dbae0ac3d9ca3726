/*
 * Shows a FileEntry by name, with an icon for file, folder or parent directory and a foreground
 * color for hidden entries and symbolic links. The color goes into the RenderStyle rather than the
 * label, leaving its use to the code that reads the style.
 */
package nl.gallafen.swing.labels;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

import nl.gallafen.io.FileEntry;
import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;

public final class NodeRenderer extends AbstractRenderer
{
    private static final IconSize ICON_SIZE = IconSize.NORMAL;
    /**
     * The icons are loaded once per class at normal size and shared by every instance.
     */
    private static final Icon FOLDER_ICON = ResourceIcon.create("folder", ICON_SIZE);
    private static final Icon FILE_ICON = ResourceIcon.create("file", ICON_SIZE);
    private static final Icon LEFT_ICON = ResourceIcon.create("left", ICON_SIZE);

    @Override
    public Class getValueClass()
    {
        return FileEntry.class;
    }

    @Override
    protected void renderToLabel(Object value, JLabel label, RenderContext context, RenderStyle style)
    {
        if (value instanceof FileEntry)
        {
            FileEntry entry = (FileEntry) value;

            String name = entry.getName();
            Icon icon = entry.isDirectory()
                    ? (entry == FileEntry.PARENT_DIR ? LEFT_ICON : FOLDER_ICON)
                    : FILE_ICON;

            Color fontColor;
            // Hidden takes precedence over symbolic link; a link's color depends on the cell
            // background, which needs a context configured with a component.
            if (entry.isHidden())
            {
                fontColor = DARK_GRAY;
            }
            else if (entry.isSymbolicLink())
            {
                fontColor = context.isDarkBackground() ? LIGHT_BLUE : NAVY;
            }
            else
            {
                // Null is passed on too, replacing any foreground color the style held.
                fontColor = null;
            }

            label.setText(name);
            label.setToolTipText(name);
            label.setIcon(icon);
            style.setForegroundColor(fontColor);
        }
        else
        {
            setPlainText(value, label);
        }
    }
}
