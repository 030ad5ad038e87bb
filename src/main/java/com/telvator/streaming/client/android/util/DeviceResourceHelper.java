package com.telvator.streaming.client.android.util;

import android.content.Context;
import android.os.Build;

import com.telvator.streaming.client.android.R;

public final class DeviceResourceHelper {

	/**
	 * get resourceID specific to device
	 * 
	 * @param resourceID
	 *            default resourceID
	 * @param context
	 *            context of the application
	 * @return resourceID specific to the device if the device is one of the
	 *         OGT models and a variant exists, otherwise returns the resourceID
	 **/
	public static int resourceIdForDevice(int resourceID, Context context) {
		int returnIdentifier = resourceID;
		boolean isOGTModel = false;
		String[] modelArray = context.getResources().getStringArray(
				R.array.OGTModels);

		String deviceName = Build.MODEL;
		for (String name : modelArray) {
			if (deviceName.equals(name)) {
				isOGTModel = true;
				break;
			}
		}

		if (isOGTModel) {
			switch (resourceID) {
			case R.layout.message_dialog:
				returnIdentifier = R.layout.message_dialog_ogt;
				break;
			case R.layout.game_menu:
				returnIdentifier = R.layout.game_menu_ogt;
				break;
			case R.layout.subscription_upsell_dialog:
				returnIdentifier = R.layout.subscription_upsell_dialog_ogt;
				break;
			case R.layout.quick_tips_view:
				returnIdentifier = R.layout.quick_tips_view_ogt;
				break;
			case R.layout.tips_view:
				returnIdentifier = R.layout.tips_view_ogt;
				break;
			default:
				break;
			}
		}
		return returnIdentifier;
	}
}
