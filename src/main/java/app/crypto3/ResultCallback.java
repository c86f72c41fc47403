/*
 * Receives a result string together with an integer code and a description.
 */
package app.crypto3;

public interface ResultCallback
{
	void onResult (String result, int code, String desc);
}
