/*
 * Converts body strings to and from gzip bytes: encode compresses outgoing bodies, and decode
 * inflates gateway response bodies according to the encoding type carried in the packet.
 */
package com.dorrolia.ares;

import android.text.TextUtils;

import com.dorrolia.impushservice.proto.nano.PushPacket;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 编码工具类
 */
public class AresEncodeUtil {

    /**
     * 压缩
     * @param body 请求的字符串
     * @param type 请求的编码类型
     * @return 字节数组
     * @throws IOException
     */
    public static byte []encode(String body, AresBodyEncodeType type) throws IOException {
        byte []b = new byte[0];
        // Empty bodies and plain encoding yield a zero-length array; only GZIP compresses, and any
        // other type also falls through to the empty array.
        if(TextUtils.isEmpty(body) || type == AresBodyEncodeType.PLAIN) {
            return  b;
        }
        switch (type) {
            case GZIP:
                b = gzipEncode(body);
                return b;
            default:
                break;
        }
        return b;
    }

    /**
     * GZIP压缩
     * @param body 请求的字符串
     * @return 字节数组
     * @throws IOException
     */
    public static byte []gzipEncode(String body) throws IOException {
        if (TextUtils.isEmpty(body)) {
            return new byte[0];
        }
        ByteArrayOutputStream out= new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // getBytes() uses the platform default charset.
        gzip.write(body.getBytes());
        // Closing the gzip stream writes the final block and trailer into out, so toByteArray must
        // come after it or the data would be incomplete.
        gzip.close();
        byte []bytes = out.toByteArray();
        out.flush();
        out.close();
        return bytes;
    }

    /**
     * 解码
     * @param body 包体
     * @param encodingType 编码类型，1 为明文，2 为GZIP
     * @return 请求的字符串
     * @throws IOException
     */
    public static String decode(byte []body, int encodingType) throws IOException {
        String decodeStr = "";
        // Null, empty or plain input returns an empty string; only the gzip type is inflated, and
        // other types also return empty.
        if(body == null || body.length == 0 || encodingType == PushPacket.BodyEncodingType.plain) {
            return decodeStr;
        }

        switch (encodingType) {
            case PushPacket.BodyEncodingType.gzip:
                decodeStr = ungzip(body);
                break;
            default:
                break;
        }
        return decodeStr;
    }

    /**
     * GZIP解码
     * @param body 包体
     * @return 请求的字符串
     * @throws IOException
     */
    public static String gzipDecode(byte []body) throws IOException {
        String decodeStr = "";
        if(body == null || body.length<=0) {
            return decodeStr;
        }
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        GZIPInputStream gzip = new GZIPInputStream(in);
        BufferedReader reader = null;
        StringBuffer result = new StringBuffer();
        // Reads the inflated bytes as UTF-8 characters in 4096-char chunks until end of stream.
        reader = new BufferedReader(new InputStreamReader(gzip,"utf-8"));
        char[] temp = new char[4096];
        int count;
        while( (count=reader.read(temp)) != -1) {
            result.append(temp, 0, count);
        }
        in.close();
        gzip.close();
        return result.toString();
    }

    private static String ungzip(byte[] body) throws IOException {
        String target = "";
        if(body== null || body.length<=0) {
            return target;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        // A body without a valid gzip header makes this throw an IOException, which onAresResponse
        // turns into the decompression failure code.
        GZIPInputStream gin = new GZIPInputStream(in);
        byte[] buf = new byte[4096];
        int offset = -1;
        while ((offset = gin.read(buf)) >= 0) {
            out.write(buf, 0, offset);
        }
        gin.close();
        // Unlike gzipDecode, the inflated bytes become text through the platform default charset.
        target = out.toString();
        return target;
    }
}
