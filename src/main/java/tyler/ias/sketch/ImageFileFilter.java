package tyler.ias.sketch;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter offering folders and .png and .jpg image files.
 */
public class ImageFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        String name = file.getName().toLowerCase();
        return file.isDirectory() || name.endsWith(".png") || name.endsWith(".jpg");
    }

    @Override
    public String getDescription() {
        return "JPG and PNG images (*.jpg, *.png)";
    }
}
