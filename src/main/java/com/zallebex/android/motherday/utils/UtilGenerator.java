package com.zallebex.android.motherday.utils;

import java.util.UUID;

/**
 * Makes the ids the app needs for its notifications and saved files.
 */
public class UtilGenerator {

    public static String genTransactionId() {
        // A random UUID: 36 characters, unique but unordered.
        return UUID.randomUUID().toString();
    }
}
