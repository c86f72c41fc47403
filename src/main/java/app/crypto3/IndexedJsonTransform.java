/*
 * Contract that maps a JSON object and an integer count to a JSON object.
 */
package app.crypto3;

import org.json.JSONObject;

public interface IndexedJsonTransform
{
	JSONObject transform (JSONObject json, int count);
}
