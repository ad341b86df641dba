/*
 * Stand-in for the push gateway's HTTP proxy, part of ImSocketServer: it performs the HTTP request
 * a QGatewayRequest describes (http for an IP host, https for a name, as the SDK's own requests do)
 * and answers with its status, content type and body, gzipped when the request accepts it.
 */
package server;

import com.dorrolia.ares.AresEncodeUtil;
import com.dorrolia.hcim.utils.HCTools;
import com.dorrolia.impushservice.proto.nano.PushPacket;

import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class Gateway {
    private final OkHttpClient client = new OkHttpClient();

    PushPacket.QGatewayResponse perform(PushPacket.QGatewayRequest request) {
        PushPacket.QGatewayResponse answer = new PushPacket.QGatewayResponse();
        answer.requestId = request.requestId;
        try {
            String url = (HCTools.isIpAddress(request.host) ? "http://" : "https://") + request.host + request.api;
            Request.Builder builder = new Request.Builder().url(url);
            String contentType = "text/plain; charset=utf-8";
            if (!request.headers.isEmpty()) {
                JSONObject headers = new JSONObject(request.headers);
                for (Iterator<String> names = headers.keys(); names.hasNext(); ) {
                    String name = names.next();
                    JSONArray values = headers.getJSONArray(name);
                    StringBuilder joined = new StringBuilder();
                    for (int i = 0; i < values.length(); i++) {
                        joined.append(i == 0 ? "" : ",").append(values.getString(i));
                    }
                    if (name.equalsIgnoreCase("Content-Type")) {
                        contentType = joined.toString();
                    } else {
                        builder.header(name, joined.toString());
                    }
                }
            }
            if ("POST".equalsIgnoreCase(request.method)) {
                String body = request.bodyEncodingType == PushPacket.BodyEncodingType.gzip
                        ? AresEncodeUtil.decode(request.compressedBody, request.bodyEncodingType) : request.body;
                builder.post(RequestBody.create(MediaType.parse(contentType), body));
            }
            Response response = client.newCall(builder.build()).execute();
            answer.statusCode = response.code();
            String type = response.header("Content-Type");
            answer.headers = type == null ? "" : new JSONObject().put("Content-Type", new JSONArray().put(type)).toString();
            String body = response.body().string();
            if (request.acceptEncodingType == PushPacket.BodyEncodingType.gzip) {
                answer.bodyEncodingType = PushPacket.BodyEncodingType.gzip;
                answer.compressedBody = AresEncodeUtil.gzipEncode(body);
            } else {
                answer.bodyEncodingType = PushPacket.BodyEncodingType.plain;
                answer.body = body;
            }
        } catch (Exception e) {
            answer.statusCode = 502;
            answer.bodyEncodingType = PushPacket.BodyEncodingType.plain;
            answer.body = String.valueOf(e);
        }
        return answer;
    }
}
