package com.peltevo.utils;

import android.icu.text.Transliterator;

/** Turns Chinese text into its pinyin (with the platform's ICU transliterator), e.g. "宝马" into "baoma". */
public class CharacterParser {

	private static CharacterParser instance;
	private final Transliterator toPinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower; [:^Letter:] Remove");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** The pinyin of the text, letters only; other Latin text comes back lower-cased. */
	public String getSelling(String chs) {
		String s = toPinyin.transliterate(chs);
		return s.length() == 0 ? "#" : s;
	}
}
