/*
 * Creates a fresh StringBuilder already holding the given string's text.
 */
package com.dalritia.birthdayMVMaster.animations.Views;

public class StringBuilders {
    public static StringBuilder createStringBuilder(String str) {
        // A null argument is appended as the four letters "null".
        return new StringBuilder().append(str);
    }
}
