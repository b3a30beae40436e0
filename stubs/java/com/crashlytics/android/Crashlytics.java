// Stand-in for Crashlytics (crash reporting, not served here): reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
