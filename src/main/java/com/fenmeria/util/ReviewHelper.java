package com.fenmeria.util;

/**
 * Holds the decrypt call the code uses for its encoded values (such as
 * Constants.ENCODED_YOUTUBE_API_KEY). The decoding scheme is not part of these sources, so
 * decrypt decodes nothing: it hands the value back as it was given.
 */
public class ReviewHelper {

    public String decrypt(String encoded) {
        return encoded;
    }
}
