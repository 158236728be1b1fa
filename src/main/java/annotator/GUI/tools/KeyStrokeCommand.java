package annotator.GUI.tools;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for tool classes that defines the default key stroke
 * for these tools to be called.
 * 
 * '@KeyStrokeCommand("alt E")' will register key stroke A-e with
 * this tool being started.
 * 
 * Only Tool classes should be annotated by this annotation type.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface KeyStrokeCommand {
	// A KeyStroke.getKeyStroke string such as "alt E". RUNTIME retention lets it be read by
	// reflection.
	public String value();
}
