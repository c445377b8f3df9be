/*
 * Checks one password for each Result. Every failing case comes from the same base password,
 * changed just enough that its rule fires before any later one in checkPassword's order.
 */
package app.login;

import static app.login.PasswordChecker.checkPassword;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.login.PasswordChecker.Result;

/** The password rules sign-up and the password change rest on, one case per rule. */
public class PasswordCheckerTest {

    @Test
    public void eachRuleGivesItsResult() {
        assertEquals(Result.OK, checkPassword("Tr8#mQ2z!", "member1"));
        assertEquals(Result.EMPTY, checkPassword("", "member1"));
        assertEquals(Result.SPACES, checkPassword("Tr8# mQ2z!", "member1"));
        // Seven characters, one short of 8. The next case has 21, one over 20.
        assertEquals(Result.SHORT_OR_OVERFLOW, checkPassword("Tr8#mQ2", "member1"));
        assertEquals(Result.SHORT_OR_OVERFLOW, checkPassword("Tr8#mQ2z!Tr8#mQ2z!Tr8", "member1"));
        assertEquals(Result.ETC, checkPassword("Tr8#mQ2z!\u00e9", "member1"));
        // Matches the id only when case is ignored.
        assertEquals(Result.EQUAL_ID, checkPassword("Member#1", "member#1"));
        // Letters and digits but no special character. The case after has no digit.
        assertEquals(Result.NOT_TYPE_3, checkPassword("Tr8kmQ2zp", "member1"));
        assertEquals(Result.NOT_TYPE_3, checkPassword("Tr!#mQ$z!", "member1"));
        // "QQq" lowercases to "qqq".
        assertEquals(Result.EQUAL_3_LETTER, checkPassword("Tr8#mQQq2!", "member1"));
        assertEquals(Result.CONTINUOUS_3_LETTER, checkPassword("Tr8#mQ2zyx!", "member1"));
        // "456" rises by 1 at each step. In the line above, "zyx" falls by 1.
        assertEquals(Result.CONTINUOUS_3_LETTER, checkPassword("Tr8#m456!", "member1"));
        // "Asd" lowercases to "asd", three side-by-side keys in the middle row.
        assertEquals(Result.CONTINUOUS_3_KEYBOARD, checkPassword("Tr8#Asdm2!", "member1"));
        // '9' to '0' is a step of -9, so this passes the consecutive check and fails only on the
        // digit row.
        assertEquals(Result.CONTINUOUS_3_KEYBOARD, checkPassword("Tr#m8902!", "member1"));
    }
}
