/*
 * Plain data holder for one news row, filled through its setters and read through its getters; the
 * home screen's news list opens the item's link when its row is tapped.
 */
package jp.cyvonex.racenow.entity;

/**
 * One news item; the type is an int, the thumbnail raw bytes and everything else text, all at
 * their defaults (0 or null) until set.
 */
public class NewsEntity {

	String newsId;
	/**
	 * An int, so a type that was never set reads 0 rather than null.
	 */
	int newsType;
	String title;
	/**
	 * The address that HomeFragment opens in a WebFragment when this row is tapped.
	 */
	String link;
	String newsDate;
	String newsText;
	String author;
	String imageUrl;
	/**
	 * The setter stores the caller's array and the getter returns that same array, so a change
	 * made through either one is seen by both.
	 */
	byte[] thumbnail;

	public NewsEntity(
		) {
	}

	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public int getNewsType() {
		return newsType;
	}
	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public String getNewsDate() {
		return newsDate;
	}
	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}
	public String getNewsText() {
		return newsText;
	}
	public void setNewsText(String newsText) {
		this.newsText = newsText;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public byte[] getThumbnail() {
		return thumbnail;
	}
	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
}
