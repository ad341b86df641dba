package com.dorrolia.nexus.filter;

import com.dorrolia.hcim.proto.nano.ProtoPackets;

/**
 * Accepts messages whose element is of the given case (a QYOneMessage field number).
 */
public class TypeFilter implements QOneFilter {
    private final int elementCase;

    public TypeFilter(int elementCase) {
        this.elementCase = elementCase;
    }

    @Override
    public boolean accept(ProtoPackets.QYOneMessage message) {
        // Compare with a QYOneMessage field-number constant, e.g. PONG_FIELD_NUMBER for pongs.
        return message.getElementCase() == elementCase;
    }
}
