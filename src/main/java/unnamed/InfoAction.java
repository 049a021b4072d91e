/*
 * A parameterless callback with no result.
 */
package unnamed;

public interface InfoAction {

	void run();
}
