/*
 * Turns a mode-2 cipher stamp response into exactly one device status event on the EventBus. A
 * response with a status set is reported as StatusError carrying its message. Otherwise its
 * deviceState is logged and mapped to one of the status events that DeviceStateHandler subscribes
 * to.
 */
package app.activation2;

import app.navigation.ResultLogger;

import app.events.HideProgressEvent;

import app.cipherstamp.EventCipherStampMode2Response;

import app.status.StatusActivated;
import app.status.StatusActivation;
import app.status.StatusDeleted;
import app.status.StatusError;
import app.status.StatusNew;
import app.status.StatusUnknown;

import app.util.VersionCheck;

import app.stamp.TanResponse;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public final class CipherStampHandler
{

	@Subscribe
	public void onCipherStampResponse(EventCipherStampMode2Response _event)
	{
		TanResponse response = _event.response;

		// Posted before the response is examined, so the progress indicator is hidden on both the
		// error path and the success path.
		EventBus.getDefault().post(new HideProgressEvent());

		if (response.status != null) {
			// Fehler in der Antwort -> Fehlerstatus melden
			EventBus.getDefault().post(new StatusError(response.message));
		} else {
			// DeviceStatus vom Webservice auswerten
			int deviceState = response.deviceState;
			ResultLogger.logResult(deviceState);

			// Status codes 1 to 4 map to new, activation, activated and deleted; anything else
			// reports the response text as an unknown state.
			if (VersionCheck.matches(1, deviceState)) {
				EventBus.getDefault().post(new StatusNew());
			} else if (VersionCheck.matches(2, deviceState)) {
				EventBus.getDefault().post(new StatusActivation());
			} else if (VersionCheck.matches(3, deviceState)) {
				EventBus.getDefault().post(new StatusActivated());
			} else if (VersionCheck.matches(4, deviceState)) {
				EventBus.getDefault().post(new StatusDeleted());
			} else {
				EventBus.getDefault().post(new StatusUnknown(response.toString()));
			}
		}
	}
}
