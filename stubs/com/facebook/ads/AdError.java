// Stand-in for the Facebook Audience Network ads library, written for this app; it never loads an ad.
package com.facebook.ads;

/** Why an ad failed. */
public class AdError {
}
