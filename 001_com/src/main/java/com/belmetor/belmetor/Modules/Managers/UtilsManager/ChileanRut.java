package com.belmetor.belmetor.Modules.Managers.UtilsManager;

/**
 * Chilean RUT: body digits plus a verifier (0-9 or K) computed modulo 11.
 */
public class ChileanRut {

    /**
     * "123456785" gives "12.345.678-5" (or "12345678-5" without dots). Shorter than two
     * characters, the cleaned text is returned as it is.
     */
    public String formatRut(String rut, boolean withDots) {
        String clean = rut.replaceAll("[^0-9kK]", "");
        if (clean.length() < 2) {
            return clean;
        }
        StringBuilder body = new StringBuilder(clean.substring(0, clean.length() - 1));
        if (withDots) {
            for (int i = body.length() - 3; i > 0; i -= 3) {
                body.insert(i, '.');
            }
        }
        return body + "-" + clean.charAt(clean.length() - 1);
    }

    /**
     * Dots and the dash are optional, e.g. "12.345.678-5" or "123456785".
     */
    public boolean isValidRUT(String rut) {
        String clean = rut.replace(".", "").replace("-", "").toUpperCase();
        if (!clean.matches("[0-9]{1,9}[0-9K]")) {
            return false;
        }
        int sum = 0;
        int factor = 2;
        for (int i = clean.length() - 2; i >= 0; i--) {
            sum += (clean.charAt(i) - '0') * factor;
            factor = (factor == 7 ? 2 : factor + 1);
        }
        int rest = 11 - sum % 11;
        char verifier = (rest == 11 ? '0' : rest == 10 ? 'K' : (char) ('0' + rest));
        return clean.charAt(clean.length() - 1) == verifier;
    }
}
