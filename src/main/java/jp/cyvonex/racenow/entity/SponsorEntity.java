package jp.cyvonex.racenow.entity;

/**
 * Sponsor banner settings of one circuit. The string fields start as "" rather than null, so an
 * entity that was never filled can be checked with equals or length; the image starts null.
 */
public class SponsorEntity {

	String circuitid = "";
	String disp_flag = "";
	String disp_from = "";
	String disp_to = "";
	String link_url = "";
	String image_url = "";
	/**
	 * Unlike the strings, this stays null until set, so a reader must check it before decoding.
	 */
	byte[] image;

	public SponsorEntity(
		) {
	}

	public String getCircuitid() {
		return circuitid;
	}
	/**
	 * The setters accept null, which replaces the "" default for that field.
	 */
	public void setCircuitid(String circuitid) {
		this.circuitid = circuitid;
	}
	public String getDisp_flag() {
		return disp_flag;
	}
	public void setDisp_flag(String disp_flag) {
		this.disp_flag = disp_flag;
	}
	public String getDisp_from() {
		return disp_from;
	}
	public void setDisp_from(String disp_from) {
		this.disp_from = disp_from;
	}
	public String getDisp_to() {
		return disp_to;
	}
	public void setDisp_to(String disp_to) {
		this.disp_to = disp_to;
	}
	public String getLink_url() {
		return link_url;
	}
	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public byte[] getImage() {
		return image;
	}
	public void setImage(byte[] image) {
		this.image = image;
	}
}
