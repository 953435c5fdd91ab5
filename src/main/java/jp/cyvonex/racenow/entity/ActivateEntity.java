/*
 * Serializable holder pairing an activation id with its description, both strings that stay null
 * until their setters are called, with no logic beyond get and set.
 */
package jp.cyvonex.racenow.entity;

import java.io.Serializable;

public class ActivateEntity implements Serializable {

	private String activateId;
	private String activateDescr;
	
	public ActivateEntity(
		) {
	}
	

	public String getActivateId() {
		return activateId;
	}

	public void setActivateId(String activateId) {
		this.activateId = activateId;
	}

	public String getActivateDescr() {
		return activateDescr;
	}

	public void setActivateDescr(String activateDescr) {
		this.activateDescr = activateDescr;
	}

}
