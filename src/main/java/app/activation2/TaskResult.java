/*
 * Holds the outcome of a device request: response body, HTTP status code and any exception.
 */
package app.activation2;

public final class TaskResult
{
	public String body;
	public Exception error;
	public int statusCode;
}
