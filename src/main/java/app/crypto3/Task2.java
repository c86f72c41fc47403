/*
 * A single-method unit of work; ServiceProvider.getTask supplies one.
 */
package app.crypto3;

public interface Task2
{
	void run ();
}
