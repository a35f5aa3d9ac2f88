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

import app.tan.TanResponse;

public final class CipherStampHandler
{

	@z6.i_2
	public void onCipherStampResponse(EventCipherStampMode2Response _event)
	{
		TanResponse response = _event.response;

		// The progress display is hidden first, whatever the outcome.
		z6.b_2.b().e(new HideProgressEvent());

		if (response.error != null) {
			// Fehler in der Antwort -> Fehlerstatus melden
			z6.b_2.b().e(new StatusError(response.errorMessage));
		} else {
			// DeviceStatus vom Webservice auswerten
			int resultCode = response.statusCode;
			ResultLogger.logResult(resultCode);

			// Status codes 1 to 4 map to new, activation, activated and deleted; anything else
			// reports the raw JSON as an unknown state.
			if (VersionCheck.check(1, resultCode)) {
				z6.b_2.b().e(new StatusNew());
			} else if (VersionCheck.check(2, resultCode)) {
				z6.b_2.b().e(new StatusActivation());
			} else if (VersionCheck.check(3, resultCode)) {
				z6.b_2.b().e(new StatusActivated());
			} else if (VersionCheck.check(4, resultCode)) {
				z6.b_2.b().e(new StatusDeleted());
			} else {
				z6.b_2.b().e(new StatusUnknown(response.responseJson));
			}
		}
	}
}
