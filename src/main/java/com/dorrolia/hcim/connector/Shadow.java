package com.dorrolia.hcim.connector;

/**
 * 连接器的标记接口
 */
public interface Shadow {
}
