/*
 * Holds one video's id, title, upload Date and two link strings, and orders videos by upload time.
 * compareTo sorts oldest first, while the YoutubeUploaded comparator gives the reverse order.
 * equals and hashCode cover all five fields.
 */
package br.com.draberen.bean;

import java.util.Date;

public class Youtube implements Comparable<Youtube>  {

	private String id;
	private String title;
	/**
	 * compareTo reads only this field, so it must be non-null on both sides of any comparison or
	 * sort.
	 */
	private Date uploaded;
	private String hqDefaultThumbnail;
	private String mobilePlayer;

	public Youtube(String id, String title, Date uploaded, String hqDefaultThumbnail, String mobilePlayer) {
		this.id = id;
		this.title = title;
		this.uploaded = uploaded;
		this.hqDefaultThumbnail = hqDefaultThumbnail;
		this.mobilePlayer = mobilePlayer;
	}

	public Youtube() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getUploaded() {
		return uploaded;
	}

	public void setUploaded(Date uploaded) {
		this.uploaded = uploaded;
	}

	public String getHqDefaultThumbnail() {
		return hqDefaultThumbnail;
	}

	public void setHqDefaultThumbnail(String hqDefaultThumbnail) {
		this.hqDefaultThumbnail = hqDefaultThumbnail;
	}

	public String getMobilePlayer() {
		return mobilePlayer;
	}

	public void setMobilePlayer(String mobilePlayer) {
		this.mobilePlayer = mobilePlayer;
	}

	@Override
	public String toString() {
		return "Youtube [id=" + id + ", title=" + title + ", uploaded="
				+ uploaded + ", hqDefaultThumbnail=" + hqDefaultThumbnail
				+ ", mobilePlayer=" + mobilePlayer + "]";
	}

	/**
	 * Sorts ascending by upload instant, so an earlier this.uploaded gives a negative result. Two
	 * videos uploaded at the same instant compare as 0 even when their ids differ and equals
	 * returns false.
	 */
	@Override
	public int compareTo(Youtube another) {
		return this.uploaded.compareTo(another.uploaded);
	}

	/**
	 * Mixes the five fields with the 31-multiplier scheme, counting null as 0. Five null fields
	 * give 31 to the fifth power, 28629151, with no overflow.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((hqDefaultThumbnail == null) ? 0 : hqDefaultThumbnail
						.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result
				+ ((mobilePlayer == null) ? 0 : mobilePlayer.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result
				+ ((uploaded == null) ? 0 : uploaded.hashCode());
		return result;
	}

	/**
	 * True only for the same runtime class with every field equal and null matching only null.
	 * Date equality compares the millisecond instant.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Youtube other = (Youtube) obj;
		if (hqDefaultThumbnail == null) {
			if (other.hqDefaultThumbnail != null)
				return false;
		} else if (!hqDefaultThumbnail.equals(other.hqDefaultThumbnail))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (mobilePlayer == null) {
			if (other.mobilePlayer != null)
				return false;
		} else if (!mobilePlayer.equals(other.mobilePlayer))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (uploaded == null) {
			if (other.uploaded != null)
				return false;
		} else if (!uploaded.equals(other.uploaded))
			return false;
		return true;
	}

}
