/*
 * Maps one JSON object to another; ServiceProvider.createTransform returns one for each action.
 */
package app.crypto3;

import org.json.JSONObject;

public interface JsonTransform
{
	JSONObject transform (JSONObject json);
}
