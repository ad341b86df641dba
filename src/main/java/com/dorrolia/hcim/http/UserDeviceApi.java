/*
 * URL template for user device endpoints, with the host and domain placeholders that Requester
 * fills.
 */
package com.dorrolia.hcim.http;

public interface UserDeviceApi {

    String BASE_URL = "https://@host()/api/public/userdevice/@path(domain)/";

}
