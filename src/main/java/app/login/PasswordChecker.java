/*
 * Runs the checks in a fixed order and returns the first rule that fails, so a password with
 * several faults reports only the earliest one. The order is empty, whitespace, length, characters
 * above ASCII, equal to the id, a missing character kind, then three-character runs. The run
 * checks slide a three-character window over the lowercased password.
 */
package app.login;

/**
 * The password rules of sign-up and password change: 8 to 20 characters without spaces, made of
 * letters, digits and the special characters on a keyboard, all three kinds present, not the id,
 * and no run of three equal, consecutive or side-by-side keyboard characters.
 */
public class PasswordChecker {
    public enum Result {
        OK, ETC, EMPTY, EQUAL_ID, SPACES, NOT_TYPE_3, EQUAL_3_LETTER, CONTINUOUS_3_LETTER, CONTINUOUS_3_KEYBOARD, SHORT_OR_OVERFLOW
    }

    /**
     * Every printable ASCII punctuation character; each counts as the special kind.
     */
    static final String SPECIAL = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~";
    /**
     * Rows for the side-by-side rule. A run matches in either direction, so "asd" and "dsa" both
     * fail.
     */
    static final String[] KEYBOARD_ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "zxcvbnm"};

    public static Result checkPassword(String password, String id) {
        if (password == null || password.length() == 0) {
            return Result.EMPTY;
        }
        boolean letter = false, digit = false, special = false;
        // Whitespace stops the scan at once, so a 30-character password with a space gives SPACES,
        // not SHORT_OR_OVERFLOW.
        for (char c : password.toCharArray()) {
            if (Character.isWhitespace(c)) {
                return Result.SPACES;
            }
            letter |= (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
            digit |= c >= '0' && c <= '9';
            special |= SPECIAL.indexOf(c) >= 0;
        }
        if (password.length() < 8 || password.length() > 20) {
            return Result.SHORT_OR_OVERFLOW;
        }
        for (char c : password.toCharArray()) {
            // Any character above '~' (0x7e), such as 'é' (0xe9), gives ETC. Length is checked
            // first, so an overlong non-ASCII password gives SHORT_OR_OVERFLOW.
            if (c > 0x7e) {
                return Result.ETC;
            }
        }
        // Case is ignored, so "Member#1" matches the id "member#1". A null id never matches.
        if (password.equalsIgnoreCase(id)) {
            return Result.EQUAL_ID;
        }
        if (!(letter && digit && special)) {
            return Result.NOT_TYPE_3;
        }
        String lower = password.toLowerCase();
        // Compares character codes. "zyx" fails as a descending run because each step is -1, and
        // "QQq" fails as three equal characters once lowercased.
        for (int i = 0; i + 2 < lower.length(); i++) {
            char a = lower.charAt(i), b = lower.charAt(i + 1), c = lower.charAt(i + 2);
            if (a == b && b == c) {
                return Result.EQUAL_3_LETTER;
            }
            if ((b - a == 1 && c - b == 1) || (a - b == 1 && b - c == 1)) {
                return Result.CONTINUOUS_3_LETTER;
            }
            // "890" sits in the digit row even though '9' to '0' is not a step of 1.
            String run = lower.substring(i, i + 3), reversed = new StringBuilder(run).reverse().toString();
            for (String row : KEYBOARD_ROWS) {
                if (row.contains(run) || row.contains(reversed)) {
                    return Result.CONTINUOUS_3_KEYBOARD;
                }
            }
        }
        return Result.OK;
    }
}
