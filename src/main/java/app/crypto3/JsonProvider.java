/*
 * Supplies a JSON object on demand; ServiceProvider.createPayload returns one.
 */
package app.crypto3;

import org.json.JSONObject;

public interface JsonProvider
{
	JSONObject getJson ();
}
