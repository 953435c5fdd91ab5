/*
 * Plain mutable bean: values set through the constructor or the setters are returned unchanged by
 * the getters.
 */
package jp.cyvonex.racenow.model;

/**
 * Circuit entry holding its id, display name and icon resource.
 */
public class CircuitItem {

	private String circuitid;
	private int icon;
	private String circuitname;

	/**
	 * The no-argument constructor leaves both strings null and the icon at zero until the setters
	 * fill them.
	 */
	public CircuitItem() {
		super();
	}

	/**
	 * Arguments come as id, name, icon, not in field declaration order.
	 */
	public CircuitItem(String id, String name, int icon) {
		super();
		this.circuitid = id;
		this.circuitname = name;
		this.icon = icon;

	}

	public String getCircuitid() {
		return circuitid;
	}

	public int getIcon() {
		return icon;
	}

	public String getCircuitname() {
		return circuitname;
	}

	public void setCircuitid(String id) {
		this.circuitid = id;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setCircuitname(String name) {
		this.circuitname = name;
	}
}
