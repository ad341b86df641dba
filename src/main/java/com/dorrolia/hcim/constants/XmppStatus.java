package com.dorrolia.hcim.constants;

/**
 * Status codes put in SDK broadcasts.
 */
public class XmppStatus {
    /**
     * The same number as HTTP's success status.
     */
    public static final int OK = 200;
}
