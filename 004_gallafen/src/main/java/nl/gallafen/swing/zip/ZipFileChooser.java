package nl.gallafen.swing.zip;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.gallafen.swing.chooser.EntryChooser;
import nl.gallafen.swing.dialog.FileChooserResult;
import nl.gallafen.swing.icon2.ImagePreview;

/**
 * Lets the user pick one image among the entries under a root folder, either inside a zip file or
 * in a plain directory, with a preview of the selected one. Entry names include the root, for
 * example "images/loco.png" for the root "images/".
 */
public class ZipFileChooser implements EntryChooser {

    private static final String[] IMAGE_EXTENSIONS = { ".png", ".gif", ".jpg", ".jpeg" };

    private final Frame owner;
    private final String title;
    private final ImagePreview preview;
    private final String zipRoot;
    private final JList<String> entryList = new JList<String>();
    private ChangeListener previewListener;
    private String selectedPath;

    public ZipFileChooser(Frame owner, String title, ImagePreview preview, String zipRoot) {
        this.owner = owner;
        this.title = title;
        this.preview = preview;
        this.zipRoot = zipRoot;
        this.entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.entryList.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting() && previewListener != null) {
                    previewListener.stateChanged(new ChangeEvent(ZipFileChooser.this));
                }
            }
        });
    }

    /**
     * Told each time the selected entry changes.
     */
    public void setPreviewListener(ChangeListener listener) {
        this.previewListener = listener;
    }

    /**
     * Offers the image entries of the zip file that lie under the root.
     */
    public void setZipFile(ZipFile file) {
        List<String> names = new ArrayList<String>();
        Enumeration<? extends ZipEntry> entries = file.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (!entry.isDirectory() && entry.getName().startsWith(zipRoot) && isImage(entry.getName())) {
                names.add(entry.getName());
            }
        }
        setEntries(names);
    }

    /**
     * Offers the image files of the directory and its subdirectories; the directory stands for the
     * root.
     */
    public void setDirectory(File directory) {
        List<String> names = new ArrayList<String>();
        collect(directory, zipRoot, names);
        setEntries(names);
    }

    private static void collect(File directory, String prefix, List<String> names) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + "/", names);
            } else if (isImage(file.getName())) {
                names.add(prefix + file.getName());
            }
        }
    }

    private static boolean isImage(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String extension : IMAGE_EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    private void setEntries(List<String> names) {
        Collections.sort(names);
        entryList.setListData(names.toArray(new String[names.size()]));
    }

    /**
     * Selects the entry with the given name, when it is offered.
     */
    public void setSelectedPath(String path) {
        this.selectedPath = path;
        entryList.setSelectedValue(path, true);
    }

    /**
     * The entry chosen when the dialog was last approved.
     */
    public String getSelectedPath() {
        return selectedPath;
    }

    @Override
    public String getSelectedEntry() {
        return entryList.getSelectedValue();
    }

    /**
     * Shows the entries and the preview in a modal dialog; on approval the selected entry becomes
     * the selected path.
     */
    public FileChooserResult showDialog(Component parent) {
        JPanel content = new JPanel(new BorderLayout(8, 0));
        content.add(new JScrollPane(entryList), BorderLayout.CENTER);
        content.add(preview, BorderLayout.EAST);
        int answer = JOptionPane.showConfirmDialog(parent != null ? parent : owner, content, title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (answer == JOptionPane.OK_OPTION && getSelectedEntry() != null) {
            selectedPath = getSelectedEntry();
            return FileChooserResult.APPROVE;
        }
        return FileChooserResult.CANCEL;
    }
}
