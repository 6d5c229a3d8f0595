/*
 * Holds four strings set once by the constructor; equals and hashCode both work on the same array
 * from fields(), so equal tweets always have equal hashes.
 */
package br.com.draberen.bean;

import java.util.Arrays;

/**
 * A tweet from the fan-club feed; equals covers every field, so the feed adapter skips a tweet
 * it already lists.
 */
public class Twitter {

	private String id;
	private String text;
	private String userProfileImageUrl;
	private String createdAt;

	public Twitter(String id, String text, String userProfileImageUrl, String createdAt) {
		this.id = id;
		this.text = text;
		this.userProfileImageUrl = userProfileImageUrl;
		this.createdAt = createdAt;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getUserProfileImageUrl() {
		return userProfileImageUrl;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	/**
	 * Same field order for both objects; Arrays.equals counts two nulls in the same place as
	 * equal.
	 */
	private String[] fields() {
		return new String[]{id, text, userProfileImageUrl, createdAt};
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(fields());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Exact class check, so an instance of a subclass never equals a Twitter.
		if (obj == null || getClass() != obj.getClass())
			return false;
		return Arrays.equals(fields(), ((Twitter) obj).fields());
	}
}
