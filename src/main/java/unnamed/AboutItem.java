/*
 * One immutable row of MenuItemAdapter: an icon resource, the link it opens, and the title and
 * summary texts shown for it.
 */
package unnamed;

public class AboutItem {

	private final int icon;
	private final String link;
	private final String title;
	private final String summary;

	public AboutItem(int icon, String link, String title, String summary) {
		this.icon = icon;
		this.link = link;
		this.title = title;
		this.summary = summary;
	}

	public int getIcon() {
		return icon;
	}

	public String getLink() {
		return link;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}
}
