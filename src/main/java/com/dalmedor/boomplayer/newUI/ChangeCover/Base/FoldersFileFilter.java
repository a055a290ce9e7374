/*
 * Accepts only directories, so listing a folder with it returns just its subfolders.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.Base;

import java.io.File;
import java.io.FileFilter;

public class FoldersFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if (file.isDirectory())
            return true;
        return false;
    }

}
