/*
 * An immutable search category built by DataManager from the AppConstants tables: the type string,
 * the display name and the icon resource.
 */
package unnamed;

public class CategoryObject {

	private final String type;
	private final String name;
	private final int icon;

	public CategoryObject(String type, String name, int icon) {
		this.type = type;
		this.name = name;
		this.icon = icon;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}
}
