package annotator;

import java.io.File;
import java.nio.file.Path;

/**
 * Path helpers for project files and the pictures they refer to.
 */
public class Util {

    /**
     * The folder holding the file, or null for a null name (a project not saved yet).
     */
    public static String getParentPath(String file) {
        if (file == null) {
            return null;
        }
        return new File(file).getAbsoluteFile().getParent();
    }

    /**
     * The path relative to basePath. Example: base /a/b and path /a/b/c/d.png give c/d.png, path
     * /a/x.png gives ../x.png.
     */
    public static String getRelativePath(String basePath, String path) {
        return Path.of(basePath).toAbsolutePath().normalize()
                .relativize(Path.of(path).toAbsolutePath().normalize()).toString();
    }
}
