/*
 * Android Handler bound to a given Looper, optionally with a HandlerCallback that processes its
 * messages.
 */
package app.sdk;

import android.os.Handler;
import android.os.Looper;

import app.common.HandlerCallback;

public class CallbackHandler extends Handler
{

	public CallbackHandler(Looper _looper)
	{
		super(_looper); // NOSONAR
	}

	public CallbackHandler(Looper _looper, HandlerCallback _callback)
	{
		super(_looper, _callback); // NOSONAR
	}

}
