/*
 * Sorts videos newest upload first by comparing rhs's date against lhs's.
 */
package br.com.draberen.comparator;

import br.com.draberen.bean.Youtube;

import java.util.Comparator;

public class YoutubeUploaded implements Comparator<Youtube> {
	@Override
	public int compare(Youtube lhs, Youtube rhs) {
		return rhs.getUploaded().compareTo(lhs.getUploaded());
	}
}
