// Stand-in for the Facebook Audience Network ads library, written for this app; it never loads an ad.
package com.facebook.ads;

/** Any ad object. */
public interface Ad {
}
