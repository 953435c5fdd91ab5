package jp.cyvonex.racenow.model;

/**
 * Navigation drawer entry holding its title and the drawable resource id of its icon.
 */
public class NaviDrawerItem {

	private String title;
	/**
	 * Both values are fixed at construction; there are no setters.
	 */
	private int icon;

	public NaviDrawerItem(String title, int icon) {
		super();
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
