/*
 * Holds four strings set once by the constructor; equals and hashCode both work on the same array
 * from fields(), so equal posts always have equal hashes.
 */
package br.com.draberen.bean;

import java.util.Arrays;

/**
 * A Facebook feed post; equals covers every field, so the feed adapter skips a post it already
 * lists.
 */
public class Facebook {

	private String id;
	private String message;
	private String picture;
	private String createdTime;

	public Facebook(String id, String message, String picture, String createdTime) {
		this.id = id;
		this.message = message;
		this.picture = picture;
		this.createdTime = createdTime;
	}

	public String getId() {
		return id;
	}

	public String getMessage() {
		return message;
	}

	public String getPicture() {
		return picture;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	/**
	 * Same order for both objects; Arrays.equals counts two nulls in the same place as equal.
	 */
	private String[] fields() {
		return new String[]{id, message, picture, createdTime};
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(fields());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Exact class check, so an instance of a subclass never equals a Facebook.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Arrays.equals(fields(), ((Facebook) obj).fields());
	}
}
