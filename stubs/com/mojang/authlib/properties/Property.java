// Stand-in for the host (authlib): one named profile property (an offline game has none).
package com.mojang.authlib.properties;

/**
 * Empty, unlike authlib's Property with its name, value and signature.
 */
public class Property {
}
