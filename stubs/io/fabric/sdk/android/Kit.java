// Stand-in for the Fabric SDK, written for this app; it does nothing.
package io.fabric.sdk.android;

/** A component started through Fabric.with. */
public abstract class Kit {
}
