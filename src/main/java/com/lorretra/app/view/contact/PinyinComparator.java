/*
 * Compares two contacts by sort letter, with null or empty treated as "#". Equal letters return 0
 * first, then "#" is put after everything else, and other letters use String order, so "A" < "B" <
 * "Z".
 */
package com.lorretra.app.view.contact;

import com.lorretra.app.item.ContactModel;

import java.util.Comparator;

/**
 * Orders contacts by sort letter, A to Z, with "#" (or a missing letter) last. Contacts with the
 * same letter compare equal, so a stable sort keeps their previous order.
 */
public class PinyinComparator implements Comparator<ContactModel> {

	@Override
	public int compare(ContactModel o1, ContactModel o2) {
		String s1 = letterOf(o1);
		String s2 = letterOf(o2);
		if (s1.equals(s2)) {
			return 0;
		}
		if (s1.equals("#")) {
			return 1;
		}
		if (s2.equals("#")) {
			return -1;
		}
		return s1.compareTo(s2);
	}

	private static String letterOf(ContactModel model) {
		String s = model.getSortLetters();
		return s == null || s.length() == 0 ? "#" : s;
	}
}
