/*
 * Checks a mainland ID number and reports the first rule it breaks as an int code with a matching
 * message. The tests run in a fixed order: length 15 or 18, then digits (18 digits may end in X or
 * x), then a real birth date not after now, then a known two-digit region prefix, and for 18
 * digits a weighted checksum. getErrorMessage returns the message of the latest check.
 */
package com.galtenix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 大陆身份证号码校验
 */
public class IdCardValidator {

    public static final int VALID = 0;
    public static final int ERROR_LENGTH = 1;
    public static final int ERROR_FORMAT = 2;
    public static final int ERROR_BIRTHDAY = 3;
    public static final int ERROR_REGION = 4;
    public static final int ERROR_CHECK_CODE = 5;

    /**
     * Indexed by the result codes, so the order must follow the constants from VALID to
     * ERROR_CHECK_CODE.
     */
    private static final String[] MESSAGES = {"", "身份证号码长度应为15位或18位", "身份证号码应为数字，最后一位可为X",
            "身份证出生日期无效", "身份证地区编码错误", "身份证校验码错误"};
    /**
     * Commas on both ends let a lookup of "," + two digits + "," match whole entries only.
     */
    private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";
    /**
     * One weight for each of the first 17 digits of an 18-digit number.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private String number;
    private String errorMessage;

    public IdCardValidator(String number) {
        this.number = number;
    }

    public int check() {
        int code = validate();
        errorMessage = MESSAGES[code];
        return code;
    }

    private int validate() {
        // Null counts as length 0, so it gets ERROR_LENGTH before any other test touches it.
        int length = number == null ? 0 : number.length();
        if (length != 15 && length != 18) {
            return ERROR_LENGTH;
        }
        if (!number.matches(length == 15 ? "\\d{15}" : "\\d{17}[\\dXx]")) {
            return ERROR_FORMAT;
        }
        // A 15-digit number holds a six-digit yyMMdd birth date at offset 6, read as a 1900s year;
        // an 18-digit number holds yyyyMMdd there.
        String birth = length == 15 ? "19" + number.substring(6, 12) : number.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Strict parsing rejects impossible dates such as 19990230 instead of rolling them into
        // the next month.
        format.setLenient(false);
        try {
            if (format.parse(birth).after(new Date())) {
                return ERROR_BIRTHDAY;
            }
        } catch (ParseException e) {
            return ERROR_BIRTHDAY;
        }
        if (!PROVINCES.contains("," + number.substring(0, 2) + ",")) {
            return ERROR_REGION;
        }
        if (length == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (number.charAt(i) - '0') * WEIGHTS[i];
            }
            // Example: a weighted sum whose remainder mod 11 is 2 needs 'X' as the last character;
            // upper-casing it lets 'x' pass too.
            if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(number.charAt(17))) {
                return ERROR_CHECK_CODE;
            }
        }
        return VALID;
    }

    /**
     * Null until check has run.
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
