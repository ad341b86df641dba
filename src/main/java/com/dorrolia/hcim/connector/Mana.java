package com.dorrolia.hcim.connector;

/**
 * Mana 实体的总定义
 */
public abstract class Mana {
    /**
     * Public static and not final, so it can be reassigned at runtime.
     */
    public static byte MAGIC = 0x07;
    public static String CHARSET_UTF8 = "UTF-8";

    /**
     * 用于做实体转换返回 String 的
     *
     * @return String
     */
    public abstract String toStream();

    /**
     * 用于做实体转换返回 byte[] 的
     *
     * @return byte [ ]
     */
    public abstract byte[] toByteArray();
}
