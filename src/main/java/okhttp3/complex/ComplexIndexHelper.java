package okhttp3.complex;

/**
 * The index of the raced request and connect attempt running on the current thread.
 */
public class ComplexIndexHelper {
    /**
     * Per-thread, so attempts running at once on pool threads each see their own index. Clear it
     * after an attempt, because pooled threads are reused.
     */
    private static final ThreadLocal<Integer> requestIndex = new ThreadLocal<>();
    private static final ThreadLocal<Integer> connectionIndex = new ThreadLocal<>();

    public static void setRequestIndex(int index) {
        requestIndex.set(index);
    }

    public static void clearRequestIndex() {
        requestIndex.remove();
    }

    public static void setConnectionIndex(int index) {
        connectionIndex.set(index);
    }

    public static void clearConnectionIndex() {
        connectionIndex.remove();
    }
}
