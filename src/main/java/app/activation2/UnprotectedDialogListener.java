/*
 * Links the unprotected-device dialog to the DeviceStateHandler that showed it and to the
 * KeyguardState that handler shares with it.
 */
package app.activation2;

import app.dialog.UnprotectedDeviceDialogFragment;

public final class UnprotectedDialogListener implements UnprotectedDeviceDialogFragment.DialogListener
{
	public final DeviceStateHandler owner;
	public final DeviceStateHandler.KeyguardState listener;

	public UnprotectedDialogListener(DeviceStateHandler _owner,
			DeviceStateHandler.KeyguardState _listener)
	{
		owner = _owner;
		listener = _listener;
	}
}
