package unnamed;

/** What a row of the detail screen does when it is tapped. */
public interface InfoAction {

	void run();
}
