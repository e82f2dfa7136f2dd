package com.jalberix.ordermanagement.utils;

/**
 * The product flavour this app was built as: "hosting" (the default) or "selfHosted", chosen with
 * the build's flavor property (mvn -Dflavor=selfHosted).
 */
public final class BuildFlavor {

    /**
     * The build fills this in; any other value, even an unfilled placeholder, counts as hosting.
     */
    private static final String FLAVOR = "${flavor}";

    private BuildFlavor() {
    }

    public static boolean isSelfHosted() {
        return "selfHosted".equals(FLAVOR);
    }
}
