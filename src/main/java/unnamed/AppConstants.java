/*
 * Constant tables read by index. The four About arrays line up, so entry i of each forms one item.
 * The three category arrays line up the same way for DataManager, so an entry added to one array
 * needs its partners at the same index.
 */
package unnamed;

import com.cyvevex.wheresmyplaces.R;

public interface AppConstants {

	String[] CONTACT_LINKS = { "mailto:support@example.com",
			"market://details?id=com.cyvevex.wheresmyplaces" };
	int[] TITLE_RES_IDS = { R.string.contact_us, R.string.rate_app };
	int[] SUMMARY_RES_IDS = { R.string.contact_us_summary, R.string.rate_app_summary };
	int[] ICON_RES_IDS = { R.drawable.ic_about_mail, R.drawable.ic_about_rate };

	// the first category is "all places" and is not shown on Home
	String[] CATEGORY_TYPES = { "", "restaurant", "cafe", "atm", "gas_station", "hospital" };
	String[] CATEGORY_NAMES = { "All places", "Restaurants", "Cafes", "ATMs", "Gas stations",
			"Hospitals" };
	/**
	 * The first entry is 0, so the all-places category has no icon resource.
	 */
	int[] CATEGORY_ICONS = { 0, R.drawable.ic_category_restaurant, R.drawable.ic_category_cafe,
			R.drawable.ic_category_atm, R.drawable.ic_category_gas_station,
			R.drawable.ic_category_hospital };
}
