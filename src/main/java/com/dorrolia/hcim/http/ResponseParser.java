/*
 * Converts a response data string into a value of type T.
 */
package com.dorrolia.hcim.http;

public interface ResponseParser<T> {
    T parse(String data);
}
