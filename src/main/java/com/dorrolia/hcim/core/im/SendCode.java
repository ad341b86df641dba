/*
 * Enumerates outcomes of an HTTP message send, each with a numeric code, and carries detail,
 * message and elapsed time that HCSender reads to choose the next send state. The static checks
 * throw SendException carrying a chosen constant.
 */
package com.dorrolia.hcim.core.im;

import android.text.TextUtils;

import com.dorrolia.hcim.utils.SendException;

public enum SendCode {

    INIT(0),

    BAD_PARAMS(1000),
    HTTP_SERVER_CODE(1001),
    NO_RESPONSE(1002),
    INVALID_STATE(6000),
    PERSISTENT_TIMEOUT(6001),
    UNKNOWN(8000),
    BAD_JSON(8001),
    NULL_CONTEXT(8002),
    ;

    private final int code;
    /**
     * -1 means no detail. Each constant is a single instance, so values set here and by setMessage
     * or setElapsed remain until set again.
     */
    private long detailCode = -1;
    private String message;
    private long elapsed;

    SendCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public SendCode setMessage(String message) {
        this.message = message;
        return this;
    }

    public long getDetailCode() {
        return detailCode;
    }

    public SendCode setDetailCode(long detailCode) {
        this.detailCode = detailCode;
        return this;
    }

    public long getElapsed() {
        return elapsed;
    }

    public SendCode setElapsed(long elapsed) {
        this.elapsed = elapsed;
        return this;
    }

    /**
     * For HTTP_SERVER_CODE the detail is the server's result: 0 means success and a positive value
     * a server-side failure.
     */
    public boolean isHttpSuccessful() {
        return equals(HTTP_SERVER_CODE) && detailCode == 0;
    }

    public boolean isBadResponseCode() {
        return equals(HTTP_SERVER_CODE) && detailCode > 0;
    }

    public boolean isNoResponse() {
        return equals(NO_RESPONSE);
    }

    /**
     * True for UNKNOWN, BAD_JSON and NULL_CONTEXT, the codes at 8000 and above.
     */
    public boolean isOtherException() {
        return getCode() >= UNKNOWN.getCode();
    }

    public boolean isBadParams() {
        return equals(BAD_PARAMS) && detailCode > 0;
    }

    public static String checkNotEmpty(String s, SendCode sc) {
        if (TextUtils.isEmpty(s)) {
            throw new SendException(sc);
        }
        return s;
    }

    public static <T> T checkNotNullObject(T t, SendCode sc) {
        if (t == null) {
            throw new SendException(sc);
        }
        return t;
    }

    /**
     * @param param 待检查的参数
     * @return 0（有空参数时抛出异常，detailCode中每个空参数对应一位）
     */
    public static int checkParams(String... param) {
        // Sets bit i for each empty parameter i: checkParams("a", "", null) gives 2 | 4 = 6 and
        // throws BAD_PARAMS with detail 6; it returns 0 only when no parameter is empty.
        int n = 0;
        for (int i = 0; i < param.length; i++) {
            int b = isEmpty(param[i]);
            //第i个参数为空时置第i位
            n |= (b << i);
        }
        if (n != 0) {
            throw new SendException(SendCode.BAD_PARAMS.setDetailCode(n));
        }
        return n;
    }

    private static int isEmpty(String s) {
        return TextUtils.isEmpty(s) ? 1 : 0;
    }

}
