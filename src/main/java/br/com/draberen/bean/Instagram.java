/*
 * Holds five strings set once by the constructor; equals and hashCode both work on the same array
 * from fields(), so equal photos always have equal hashes.
 */
package br.com.draberen.bean;

import java.util.Arrays;

/**
 * An Instagram photo; createdTime is in seconds. equals covers every field, so the feed adapter
 * skips a photo it already lists.
 */
public class Instagram {

	private String id;
	private String captionText;
	private String imagesStandardResolution;
	private String link;
	private String createdTime;

	public Instagram(String id, String captionText, String imagesStandardResolution, String link, String createdTime) {
		this.id = id;
		this.captionText = captionText;
		this.imagesStandardResolution = imagesStandardResolution;
		this.link = link;
		this.createdTime = createdTime;
	}

	public String getId() {
		return id;
	}

	public String getCaptionText() {
		return captionText;
	}

	public String getImagesStandardResolution() {
		return imagesStandardResolution;
	}

	public String getLink() {
		return link;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	/**
	 * Same field order for both objects; Arrays.equals counts two nulls in the same place as
	 * equal, so a photo with no caption can still match another.
	 */
	private String[] fields() {
		return new String[]{id, captionText, imagesStandardResolution, link, createdTime};
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(fields());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Exact class check, so an instance of a subclass never equals an Instagram.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Arrays.equals(fields(), ((Instagram) obj).fields());
	}
}
