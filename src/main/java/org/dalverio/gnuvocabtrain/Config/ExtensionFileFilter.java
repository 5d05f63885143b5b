package org.dalverio.gnuvocabtrain.Config;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files whose names end with "." and one of the extensions, for example
 * "pau.gz".
 */
public class ExtensionFileFilter extends FileFilter {
    private String description;
    private String[] extensions;

    public ExtensionFileFilter(String description, String[] extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    public boolean accept(File f) {
        if (f.isDirectory())
            return true;
        for (String e : extensions) {
            if (f.getName().endsWith("." + e))
                return true;
        }
        return false;
    }

    public String getDescription() {
        return description;
    }
}
