/*
 * Copies battery data from each broadcast into Util, but only while Util reports the receiver as
 * registered.
 */
package com.quarorel.syncrealtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * Registered by Util.InfoDaBateria for the battery broadcasts: keeps the battery technology and
 * its charge level (in percent) in Util, where TipoDaBateria and NivelDaBateria read them.
 */
class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Util.isBatteryRegistered()) {
            return;
        }
        String tecnologia = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        if (tecnologia != null) {
            Util.setBatteryType(tecnologia);
        }
        int nivel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int escala = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing extra (-1) or a zero scale, which would divide by zero, is skipped. Example:
        // level 50 with scale 200 gives 25, and integer division truncates any fraction.
        if (nivel >= 0 && escala > 0) {
            Util.setBatteryLevel(nivel * 100 / escala);
        }
    }
}
