/*
 * Answers feature queries and builds objects for each action. Feature names drive the support,
 * version, token and header lookups, while action names yield JSON transforms, request builders
 * and event stores. It also hands out the cipher and a Task2 to run.
 */
package app.crypto3;

import java.util.Map;

import org.json.JSONObject;

import event.EventModel;

public interface ServiceProvider
{
	boolean isSupported (String feature);

	boolean isEnabled (String feature);

	boolean hasFeature (String feature);

	String getRegion ();

	int getVersion (String feature);

	String[] getTokens (String feature);

	JsonTransform createTransform (String action);

	String getAppId ();

	IndexedJsonTransform createRequest (String action, JSONObject gJson);

	/**
	 * Here count is a String, unlike the int count that IndexedJsonTransform.transform takes.
	 */
	JsonProvider createPayload (String param, String count);

	EventModel getStore (String action);

	CipherProvider getCipher ();

	Map<String, String> getHeaders (String feature);

	Task2 getTask ();
}
