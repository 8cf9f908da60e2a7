package com.brilarel.alarm;

/**
 * Checks what the user typed before it is parsed.
 */
public class InputChecker {
	/**
	 * True exactly when Integer.parseInt accepts the text.
	 */
	public static boolean isInputNums(String input) {
		try {
			// Null, empty text and numbers outside int range all give false.
			Integer.parseInt(input);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
