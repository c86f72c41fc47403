/*
 * Enumerates the two cipher modes that RuntimeEnvironment.getCipherMode can report.
 */
package app.crypto3;

public enum CipherMode
{
	AESC_BC,
	AESGCM;
}
