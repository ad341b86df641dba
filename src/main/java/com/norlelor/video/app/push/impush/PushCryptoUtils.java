package com.norlelor.video.app.push.impush;

import android.util.Base64;

import com.norlelor.video.app.push.BizPreference;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Signs and checks emergency push content with the keys of the push settings; with the shipped
 * empty keys every check fails.
 */
public final class PushCryptoUtils {

    private PushCryptoUtils() {
    }

    /** The HMAC-SHA256 of the text, in lowercase hex. */
    public static String hmacSha256(String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is the UTF-8 bytes of the HMAC_KEY setting, read again on every call.
        mac.init(new SecretKeySpec(BizPreference.get(BizPreference.HMAC_KEY).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            // Masking keeps each byte in 0..255, so it prints as exactly two hex digits. SHA-256
            // gives 32 bytes, so 64 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** What is signed: every field but "sign", sorted by name, as "name=value" joined with '&'. */
    public static String buildSignContent(JSONObject data) {
        // A TreeMap orders names by String comparison, so the content does not depend on the
        // JSON's key order.
        TreeMap<String, String> fields = new TreeMap<>();
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!"sign".equals(key)) {
                // optString turns numbers and booleans into text. For example,
                // {"b":2,"a":"x","sign":"s"} gives "a=x&b=2".
                fields.put(key, data.optString(key));
            }
        }
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Nothing is escaped, so a value holding '&' or '=' goes into the content as it is.
            content.append(content.length() == 0 ? "" : "&").append(field.getKey()).append('=').append(field.getValue());
        }
        return content.toString();
    }

    /** Decrypts the Base64 text with the settings' RSA public key (Base64 X.509). */
    public static String rsaPublicDecrypt(String encrypted) throws Exception {
        byte[] key = Base64.decode(BizPreference.get(BizPreference.RSA_PUBLIC_KEY), Base64.NO_WRAP);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key));
        // Decrypting with the public key undoes an encryption made with the matching private key
        // under PKCS#1 v1.5 padding. The result is read as UTF-8.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
