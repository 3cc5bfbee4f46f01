// Stand-in for the Paper API (com.destroystokyo.paper.profile.ProfileProperty).
package com.destroystokyo.paper.profile;

/**
 * Keeps whatever it is given, null included, unlike Paper's constructor, which rejects a null name
 * or value.
 */
public final class ProfileProperty {
    private final String name, value, signature;

    public ProfileProperty(String name, String value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public String getName() { return name; }
    public String getValue() { return value; }
    public String getSignature() { return signature; }
}
