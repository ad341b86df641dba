/*
 * Wraps a JSON HTTP response of code, msg and data, and can decode data into a typed body through
 * a ResponseParser. isSuccess compares code with a configurable successCode and falls back to
 * A00000 when none is set.
 */
package com.dorrolia.hcim.entity;

import android.text.TextUtils;

import com.dorrolia.hcim.http.ResponseParser;
import com.dorrolia.hcim.utils.json.HCJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResult<T> {

    private String successCode;
    private String code;
    private String msg;
    private String data;
    private T body;

    public enum ResultCode {
        A00000, ZERO
    }

    /**
     * Raw-typed shortcut that passes no parser, so body stays null and only the data text is kept.
     */
    public static HttpResult fill(JSONObject jsonObj) {
        return fill(jsonObj, null);
    }

    public static <B> HttpResult<B> fill(JSONObject jsonObj, ResponseParser<B> parser) {
        HttpResult<B> his = new HttpResult<>();
        if (!jsonObj.isNull("code")) {
            his.setCode(jsonObj.optString("code"));
        }
        if (!jsonObj.isNull("msg")) {
            his.setMsg(jsonObj.optString("msg"));
        }
        if (!jsonObj.isNull("data")) {
            // optString turns a nested object or array into its JSON text, so the parser receives
            // that text rather than a JSONObject.
            his.setData(jsonObj.optString("data"));
            if (parser != null) {
                his.setBody(parser.parse(his.getData()));
            }
        }
        return his;
    }

    public String getSuccessCode() {
        return successCode;
    }

    public HttpResult<T> setSuccessCode(String successCode) {
        this.successCode = successCode;
        return this;
    }

    public String getCode() {
        return code;
    }

    public HttpResult<T> setCode(String code) {
        this.code = code;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public HttpResult<T> setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getData() {
        return data;
    }

    public HttpResult<T> setData(String data) {
        this.data = data;
        return this;
    }

    public T getBody() {
        return body;
    }

    public HttpResult<T> setBody(T body) {
        this.body = body;
        return this;
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("data", HCJsonUtils.parseJson(data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * fill never sets successCode, so unless setSuccessCode was called, the A00000 default
     * applies. With no successCode, code "A00000" succeeds. With successCode "0", code "0"
     * succeeds and "A00000" does not.
     */
    public boolean isSuccess() {
        if (TextUtils.isEmpty(successCode)) {
            return ResultCode.A00000.name().equals(this.code);
        }
        return successCode.equals(this.code);
    }
}
