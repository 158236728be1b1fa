package annotator.tasks;

import annotator.Picture;
import annotator.Project;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * A job the user starts from the tasks' menus, one menu per category.
 */
public abstract class Task {

    protected static Map<String, List<Task>> tasksByCategory = new LinkedHashMap<String, List<Task>>();

    public abstract String getName();

    public Icon getIcon() {
        return null;
    }

    /**
     * @param picture The picture shown, or null when there is none.
     */
    public abstract void launch(Project project, Picture picture);

    /**
     * Registers the built-in tasks; later calls change nothing.
     */
    public static void init() {
        if (tasksByCategory.isEmpty()) {
            register(KnowledgeBaseTask.CATEGORY, new KnowledgeBaseExportTask());
            register(KnowledgeBaseTask.CATEGORY, new KnowledgeBaseImportTask());
        }
    }

    protected static void register(String category, Task task) {
        tasksByCategory.computeIfAbsent(category, key -> new ArrayList<Task>()).add(task);
    }

    /**
     * Categories and their tasks, in the order registered.
     */
    public static Map<String, List<Task>> getTasksByCategory() {
        return tasksByCategory;
    }
}
