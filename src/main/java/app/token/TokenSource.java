/*
 * Supplies a token either directly or as a Deferred and accepts a TokenListener; ResultCallback
 * receives a single token string.
 */
package app.token;

import app.push.TokenListener;

import app.tasks.Deferred;

public interface TokenSource
{
	String getToken();

	Deferred<String> getTokenFuture();

	void setListener(TokenListener _listener);

	/**
	 * Callback receiving a token.
	 */
	interface ResultCallback
	{
		void onResult(String _token);
	}
}
