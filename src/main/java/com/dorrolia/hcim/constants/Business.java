package com.dorrolia.hcim.constants;

/**
 * The businesses the SDK serves, each with its service domain.
 */
public enum Business {
    hotchat("hotchat.im.example"),
    paopao("paopao.im.example");

    private final String domain;

    Business(String domain) {
        this.domain = domain;
    }

    public String domain() {
        return domain;
    }

    /**
     * The business of that name, case aside; any other name, null included, is paopao.
     */
    public static Business nameOf(String name) {
        // Case is ignored, so "HotChat" gives hotchat; equalsIgnoreCase(null) is false, so null
        // falls through to paopao.
        for (Business business : values()) {
            if (business.name().equalsIgnoreCase(name)) {
                return business;
            }
        }
        return paopao;
    }
}
