/*
 * Maps small byte codes to emoji strings and converts Unicode code points to strings. It also
 * builds byte arrays by appending int codes after an existing byte prefix. emojiForCode uses
 * codePointToString for each code it knows.
 */
package com.facebook.flash.app.emoji;

public final class EmojiCodes {

    /**
     * Codes without a case, such as 4, 5, 6, 9 or 0, return null, so callers must check before
     * display.
     */
    public static String emojiForCode(final byte emojiCode) {
        switch (emojiCode) {
        case 1:
            return codePointToString(0x1F44B); // Hand
        case 2:
            return codePointToString(0x1F60A); // Smile
        case 3:
            return codePointToString(0x1F496); // Heart
        case 7:
            return codePointToString(0x1F525); // Fire
        case 8:
            return codePointToString(0x23F3); // HourGlass
        case 10:
            return codePointToString(0x1F633); // Flushed
        case 11:
            return codePointToString(0x1F60E); // Cool
        case 12:
            return codePointToString(0x1F451); // Crown
        case 13:
            return codePointToString(0x1F984); // Unicorn
        case 14:
            return codePointToString(0x1F618); // Kiss
        case 15:
            return codePointToString(0x1F308); // Rainbow
        default:
            return null;
        }
    }

    /**
     * Copies toEmoji first, then each int in codes narrowed to its low byte; e.g. codes {2, 7}
     * after toEmoji {1} gives {1, 2, 7}, while a code of 300 is stored as 44.
     */
    public static byte[] appendCodes(int[] codes, byte[] toEmoji) {

        byte[] result = new byte[codes.length + toEmoji.length];

        System.arraycopy(toEmoji, 0, result, 0, toEmoji.length);

        for(int i = toEmoji.length; i < toEmoji.length + codes.length; i++) {
            result[i] = (byte) codes[i - toEmoji.length];
        }

        return result;
    }

    /**
     * Transform the unicode codepoint to its string form.
     * @param codepoint Unicode codepoint, such as {@code 0x1F46D}
     */
    public static String codePointToString(final int codepoint) {

        // Character.toChars gives a two-char surrogate pair for code points above 0xFFFF, such as
        // 0x1F44B, but a single char for 0x23F3.
        return new String(Character.toChars(codepoint));
    }
}
