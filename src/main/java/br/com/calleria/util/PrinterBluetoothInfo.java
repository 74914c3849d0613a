/*
 * Switches on the Bluetooth adapter when it is off and maps each paired device's name to its
 * address. close switches the adapter back off only if the constructor found it off.
 */
package br.com.calleria.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Set;

public class PrinterBluetoothInfo {

  /**
   * True when the adapter was off at construction; close reads it.
   */
  private boolean desativarBluetoothAoFinalizar;
  private HashMap<String, String> deviceInfo;

  public PrinterBluetoothInfo(){
      BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        desativarBluetoothAoFinalizar = !mBluetoothAdapter.isEnabled();
        boolean ativando = true;
        if (!mBluetoothAdapter.isEnabled()) {
            // If enable returns false, ativando becomes false and the wait below is skipped.
            ativando = mBluetoothAdapter.enable();
        }
        // aguarda o adaptador ficar ativo, se a ativação foi aceita, checando a cada 100 ms por até
        // 5 s; depois disso os pareados são lidos como estiverem
        long limite = SystemClock.uptimeMillis() + 5000;
        while (ativando && !mBluetoothAdapter.isEnabled() && SystemClock.uptimeMillis() < limite){ SystemClock.sleep(100); }

        Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
        deviceInfo = new HashMap<>();
        for (BluetoothDevice blueDevice : devices) {
          // The map is keyed by name, so two paired devices with the same name keep only the last
          // address read.
          deviceInfo.put(blueDevice.getName(), blueDevice.getAddress());
        }
    }
    public void close(){
      if(desativarBluetoothAoFinalizar){
        BluetoothAdapter.getDefaultAdapter().disable();
      }
    }

    public HashMap<String, String> getDeviceInfo() {
        return deviceInfo;
    }

}
