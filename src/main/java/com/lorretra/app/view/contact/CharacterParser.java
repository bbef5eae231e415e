/*
 * A singleton that turns text into toneless lower-case pinyin with pinyin4j and one shared output
 * format. getSelling walks the text one char at a time, looks up only chars above 127 and appends
 * either the first reading or the char itself.
 */
package com.lorretra.app.view.contact;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Converts Chinese characters to lower-case pinyin without tones, e.g. "张三" gives "zhangsan"
 * and "李A" gives "liA". A character with several readings uses its first one; any other
 * character is passed through unchanged.
 */
public class CharacterParser {
	/**
	 * Built eagerly when the class loads, so the format is configured before any caller can use
	 * it.
	 */
	private static final CharacterParser INSTANCE = new CharacterParser();

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü is written as v, so every syllable starts with a letter a-z.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns the pinyin of text; "" only for null or empty text.
	 */
	public String getSelling(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] pinyins = null;
			// ASCII chars skip the lookup; only chars above 127 can have a reading.
			if (c > 127) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					// A rejected format combination falls back to keeping the char.
					pinyins = null;
				}
			}
			// A missing, empty or null first reading also keeps the original char, e.g. full-width
			// punctuation stays as it is.
			if (pinyins != null && pinyins.length > 0 && pinyins[0] != null && pinyins[0].length() > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
