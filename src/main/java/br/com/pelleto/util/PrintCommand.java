/*
 * Collects fixed byte sequences as public static arrays for other classes to write as they are.
 * Nothing here builds or combines them, so callers choose each sequence and the order to send it.
 */
package br.com.pelleto.util;

public class PrintCommand {

    public static final byte[] INIT = {27, 64};
    public static byte[] SELECT_BIT_IMAGE_MODE = {0x1B, 0x2A, 0x11, 0x14, 1};
    //set text format
    public static byte[] FONT_SIZE_DOUBLE = {29, '!', 1};
    /**
     * FONT_SIZE_DOUBLE, FONT_SIZE_THREE and FONT_SIZE_NORMAL share their first two bytes and
     * differ only in the last value, 1, 2 and 0. The char '!' is stored as its code value.
     */
    public static byte[] FONT_SIZE_THREE = {29, '!', 2};
    public static byte[] FONT_SIZE_NORMAL = {29, '!', 0};
    public static byte[] FONT_SIZE_WIDTH_DPP = {27, '!', 2};
    /**
     * The three alignment arrays differ only in their final byte: 1 for center, 0 for left, 2 for
     * right.
     */
    public static byte[] FONT_ALIGN_CENTER = {27, 97, 1};
    public static byte[] FONT_ALIGN_LEFT = {27, 97, 0};
    public static byte[] FONT_ALIGN_RIGHT = {27, 97, 2};
    /**
     * Differs from FONT_NORMAL only in the last byte, 1 here and 0 there.
     */
    public static byte[] FONT_BOLD = {27, 69, 1};
    public static byte[] FONT_NORMAL = {27, 69, 0};
    public static byte[] SINGLE_ENCODING = {28, 46};
    public static byte[] CODE_TABLE_PORTUGUESE = {27, 116, 3};
    public static byte[] LINE_WHITE = {27, 100, 1};
    /**
     * On Android the default charset is UTF-8, so this encodes to the single newline byte.
     */
    public static byte[] LINE_BROKE = "\n".getBytes();
}
