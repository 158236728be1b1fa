/*
 * Tests Util's two path helpers: the parent folder of a project file, with null when there is no
 * file, and relative paths that go down into subfolders or up out of the base with "..".
 */
package annotator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void parentPathIsTheFolderAndNullForAnUnsavedProject() {
        // The expected folder is made absolute because getParentPath's result is compared in that
        // form.
        assertEquals(new File("/data/projects").getAbsolutePath(), Util.getParentPath("/data/projects/a.anp"));
        assertNull(Util.getParentPath(null));
    }

    @Test
    void relativePathReachesIntoSubFoldersAndOutOfTheBase() {
        assertEquals("pictures" + File.separator + "a.png", Util.getRelativePath("/data/projects", "/data/projects/pictures/a.png"));
        assertEquals(".." + File.separator + "b.png", Util.getRelativePath("/data/projects", "/data/b.png"));
    }
}
