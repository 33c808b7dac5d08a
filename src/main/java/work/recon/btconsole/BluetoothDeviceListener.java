/*
 * Operations the device list, service list and serial log fragments call on their host context to
 * scan, connect, choose a characteristic and send data.
 */
package work.recon.btconsole;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;

public interface BluetoothDeviceListener {
    void connectDevice(BluetoothDevice device);

    void selectCharacteristic(BluetoothGattCharacteristic characteristic);

    void sendText(String txt);

    void setScanning(boolean shouldScan);

    void sendBytes(byte[] bytes);

    void startScan();

    void stopScan();

    void disconnect();
}
