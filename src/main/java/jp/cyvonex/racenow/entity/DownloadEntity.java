/*
 * Plain holder pairing a table id with an update date, both kept as strings that are null until
 * set.
 */
package jp.cyvonex.racenow.entity;

public class DownloadEntity {

	String tableid;
	String updatedate;
	
	public DownloadEntity(
		) {
	}

	public String getTableid() {
		return tableid;
	}

	public void setTableid(String tableid) {
		this.tableid = tableid;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}
	
	
}
