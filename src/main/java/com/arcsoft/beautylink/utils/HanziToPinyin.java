package com.arcsoft.beautylink.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Splits a text into tokens and turns each Chinese character into its pinyin
 * (upper case), using the ICU transliterator of the framework.
 */
public class HanziToPinyin {
	public static class Token {
		/** Characters below 256, kept as they are. */
		public static final int LATIN = 1;
		/** One Chinese character; target is its pinyin in upper case. */
		public static final int PINYIN = 2;
		/** Other characters, kept as they are. */
		public static final int UNKNOWN = 3;

		public int type;
		public String target;

		public Token(int type, String target) {
			this.type = type;
			this.target = target;
		}
	}

	private static HanziToPinyin sInstance;

	private Transliterator mTransliterator;

	private HanziToPinyin() {
		// Han-Latin gives pinyin with tone marks, Latin-ASCII drops the marks and Any-Upper raises
		// the case. Example: 中 gives "ZHONG".
		mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/**
	 * Split a text into tokens: a PINYIN token for each Chinese character, a
	 * LATIN or UNKNOWN token for each run of other characters. Spaces only
	 * separate tokens.
	 * @param input Text to split.
	 * @return The tokens, empty for an empty text.
	 */
	public synchronized ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder run = new StringBuilder();
		// Example: "ab 中c" gives LATIN "ab", PINYIN "ZHONG", LATIN "c".
		int runType = Token.LATIN;
		for (int i = 0; i < input.length(); i++) {
			char ch = input.charAt(i);
			// A space ends the run and adds nothing itself.
			if (ch == ' ') {
				addRun(tokens, run, runType);
			} else if (ch < 256) {
				if (runType != Token.LATIN) {
					addRun(tokens, run, runType);
				}
				runType = Token.LATIN;
				run.append(ch);
			} else {
				String pinyin = getPinyin(ch);
				if (pinyin != null) {
					// The pending run is flushed first, so the tokens keep the order of the text.
					// Each Chinese character is a token of its own.
					addRun(tokens, run, runType);
					tokens.add(new Token(Token.PINYIN, pinyin));
				} else {
					if (runType != Token.UNKNOWN) {
						addRun(tokens, run, runType);
					}
					runType = Token.UNKNOWN;
					run.append(ch);
				}
			}
		}
		addRun(tokens, run, runType);
		return tokens;
	}

	private static void addRun(ArrayList<Token> tokens, StringBuilder run, int runType) {
		if (run.length() > 0) {
			tokens.add(new Token(runType, run.toString()));
			run.setLength(0);
		}
	}

	/**
	 * @return The upper case pinyin of a Chinese character, or null if ch is
	 *         not one or has no pinyin.
	 */
	private String getPinyin(char ch) {
		// Checks go one char at a time. A character outside the BMP comes as two surrogate chars,
		// which are not HAN, so it ends up in an UNKNOWN run.
		if (Character.UnicodeScript.of(ch) != Character.UnicodeScript.HAN) {
			return null;
		}
		String pinyin = mTransliterator.transliterate(String.valueOf(ch));
		// Anything other than plain capital letters is rejected, so the character goes into an
		// UNKNOWN run instead.
		return pinyin.matches("[A-Z]+") ? pinyin : null;
	}
}
