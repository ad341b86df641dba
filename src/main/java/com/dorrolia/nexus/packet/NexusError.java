package com.dorrolia.nexus.packet;

/**
 * An error condition, with its code and type as the XMPP error model gives them.
 */
public class NexusError {

    public enum Type {
        WAIT,
        CANCEL,
        MODIFY,
        AUTH,
        CONTINUE,
        /** Not a member of the group the packet was sent to. */
        NOTINMUC
    }

    public enum Condition {
        /**
         * Each condition fixes a code and a type; remote_server_timeout gives 504 with WAIT.
         */
        remote_server_error(502, Type.CANCEL),
        network_unreachable(503, Type.WAIT),
        remote_server_timeout(504, Type.WAIT);

        private final int code;
        private final Type type;

        Condition(int code, Type type) {
            this.code = code;
            this.type = type;
        }
    }

    private final int code;
    private final Type type;
    private final String message;

    public NexusError(Condition condition) {
        // No text, so toString is just code and type, e.g. "503 WAIT".
        this(condition, null);
    }

    public NexusError(Condition condition, String message) {
        // Only the code and type are kept, not the condition itself.
        this.code = condition.code;
        this.type = condition.type;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public Type getType() {
        return type;
    }

    @Override
    public String toString() {
        return code + " " + type + (message == null ? "" : " " + message);
    }
}
