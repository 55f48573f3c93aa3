/*
 * Plain JUnit tests check IdCardValidator's result code and message for valid 15- and 18-digit
 * numbers and for each fault class. id() appends a correct check digit, so date and region cases
 * fail only on the rule under test. check() asserts the same code and message for every number
 * given and names that number when an assertion fails.
 */
package com.galtenix;

import com.galtenix.util.IdCardValidator;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class IdCardValidatorTest {

    /** The 17 digits with their ISO 7064 MOD 11-2 check digit: weights 2^(17-i) mod 11, check (12 - sum) mod 11. */
    private static String id(String body) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // The weight at position i is 2^(17-i) mod 11: position 0 gives 131072 mod 11 = 7, and
            // position 16 gives 2.
            sum += (body.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        // A sum with remainder 2 gives (12 - 2) % 11 = 10, written as X.
        int c = (12 - sum % 11) % 11;
        return body + (c == 10 ? "X" : String.valueOf(c));
    }

    private static void check(int code, String message, String... numbers) {
        for (String n : numbers) {
            IdCardValidator v = new IdCardValidator(n);
            assertEquals(n, code, v.check());
            assertEquals(n, message, v.getErrorMessage());
        }
    }

    @Test
    public void acceptsValidNumbers() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        // Among the valid cases are a leap day and a birth date of today, so today itself is not
        // treated as a future date.
        check(0, "", "110105491231002", id("32010519000101001"), id("44030119800229123"), id("11010519491231002"),
                id("820000" + today + "001"));
    }

    @Test
    public void eachFaultHasItsCodeAndMessage() {
        // Tomorrow must fail as a future birth date; 86400000 ms is one day.
        String tomorrow = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() + 86400000L));
        check(1, "身份证号码长度应为15位或18位", "", "11010549123100", "1101054912310021", "11010519491231002X1");
        check(2, "身份证号码应为数字，最后一位可为X", "11010549123100X", "1101051949123100X2", "11010519491231002A",
                "11010519491231 02X");
        check(3, "身份证出生日期无效", "110105490230002", "110105001301002", id("11010519000229002"),
                id("11010519491232002"), id("110105" + tomorrow + "002"));
        check(4, "身份证地区编码错误", "100105491231002", id("99010519491231002"), id("83010519491231002"));
        // Each of these has a valid length, digits, date and region, and fails only on its last
        // character.
        check(5, "身份证校验码错误", "110105194912310020", "320105190001010018", "32010519000101001X");
    }
}
