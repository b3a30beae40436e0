// Stand-in for the Facebook SDK (a sign-in service, not rebuilt): the type of an unused field.
package com.facebook;

public class AccessToken {
}
