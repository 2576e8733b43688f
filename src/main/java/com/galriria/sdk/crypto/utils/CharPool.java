/*
 * Shared char constants for punctuation, whitespace and line breaks; as interface fields they are
 * implicitly public static final and are read as CharPool.NAME.
 */
package com.galriria.sdk.crypto.utils;

public interface CharPool {

    char SPACE = ' ';

    char TAB = '\t';

    char DOT = '.';

    char SLASH = '/';

    char BACKSLASH = '\\';

    char CR = '\r';

    char LF = '\n';

    char DASHED = '-';

    char UNDERLINE = '_';

    char COMMA = ',';

    char DELIM_START = '{';

    char DELIM_END = '}';

    char BRACKET_START = '[';

    char BRACKET_END = ']';

    char DOUBLE_QUOTES = '"';

    char SINGLE_QUOTE = '\'';

    char AMP = '&';

    char COLON = ':';

    char AT = '@';
}
