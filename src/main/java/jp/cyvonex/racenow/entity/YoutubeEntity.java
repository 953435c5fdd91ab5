package jp.cyvonex.racenow.entity;

/**
 * One stored video: id, title, upload date and description as text, with the thumbnail image as
 * raw bytes; all start null.
 */
public class YoutubeEntity {

	String vid;
	String title;
	String vdate;
	String vtext;
	/**
	 * Getter and setter share the array without copying.
	 */
	byte[] thumbnail;

	public YoutubeEntity(
		) {
	}

	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVdate() {
		return vdate;
	}
	public void setVdate(String vdate) {
		this.vdate = vdate;
	}
	public String getVtext() {
		return vtext;
	}
	public void setVtext(String vtext) {
		this.vtext = vtext;
	}
	public byte[] getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
}
