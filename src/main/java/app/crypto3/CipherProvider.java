/*
 * Contract that encrypts a byte payload with headers and a token and returns an HTTP response.
 */
package app.crypto3;

import java.util.Map;

import net.HttpResponse;

public interface CipherProvider
{
	HttpResponse encrypt (byte[] data, Map<String, String> headers, String token);
}
