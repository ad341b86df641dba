package okhttp3.complex;

/**
 * Holds the racing policies handed in by the client's user; until one is handed in, that kind of
 * racing stays off.
 */
public class ComplexConfig {
    /**
     * Volatile, so a policy set on one thread is seen by requests on others. Null leaves that kind
     * of racing off.
     */
    private static volatile ComplexAssist requestAssist;
    private static volatile ComplexAssist connectAssist;

    public static ComplexAssist getRequestAssist() {
        return requestAssist;
    }

    public static void setRequestAssist(ComplexAssist assist) {
        requestAssist = assist;
    }

    public static ComplexAssist getConnectAssist() {
        return connectAssist;
    }

    public static void setConnectAssist(ComplexAssist assist) {
        connectAssist = assist;
    }
}
