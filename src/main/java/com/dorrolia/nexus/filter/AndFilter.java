/*
 * Combines filters so that a message passes only when every one of them accepts it.
 */
package com.dorrolia.nexus.filter;

import com.dorrolia.hcim.proto.nano.ProtoPackets;

/**
 * Accepts what every one of its filters accepts.
 */
public class AndFilter implements QOneFilter {
    private final QOneFilter[] filters;

    public AndFilter(QOneFilter... filters) {
        this.filters = filters;
    }

    @Override
    public boolean accept(ProtoPackets.QYOneMessage message) {
        // Stops at the first rejecting filter. An empty array accepts every message.
        for (QOneFilter filter : filters) {
            if (!filter.accept(message)) {
                return false;
            }
        }
        return true;
    }
}
