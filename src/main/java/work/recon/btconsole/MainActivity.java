/*
 * Hosts the device list, service list and serial log fragments, one at a time, and does their
 * Bluetooth LE work as their BluetoothDeviceListener: it scans, connects, discovers services,
 * enables notifications of the chosen characteristic and writes to it. Each screen replaces the
 * one before without a back stack, since SerialLogFragment disconnects when it is detached.
 */
package work.recon.btconsole;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class MainActivity extends AppCompatActivity implements BluetoothDeviceListener {
    /**
     * Client Characteristic Configuration: writing ENABLE_NOTIFICATION_VALUE to it makes the
     * device send notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Runtime permissions the scanner needs: scan and connect from API 31 on, fine location below
     * it. hasPermissions demands every entry.
     */
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= 31
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Client connection of the device tapped last. It is null before the first connectDevice and
     * after disconnect, while selectCharacteristic and sendBytes need it set.
     */
    private BluetoothGatt gatt;
    /**
     * Set by selectCharacteristic and compared by identity in onCharacteristicChanged, so
     * notifications from any other characteristic object are ignored.
     */
    private BluetoothGattCharacteristic serialCharacteristic;
    /**
     * Assigned in connectDevice before connectGatt, so it is already set when onServicesDiscovered
     * posts the service lists to it.
     */
    private ServiceListFragment serviceListFragment;
    /**
     * Non-null only while a characteristic is selected. disconnect clears it, and incoming
     * notifications are dropped from then on.
     */
    private SerialLogFragment serialLogFragment;

    /**
     * One instance serves both startScan and stopScan, because the scanner stops the scan that was
     * registered with the same callback object.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Each advertisement goes to the device list through a static method, so this activity
            // keeps no reference to that fragment.
            DeviceListFragment.addScanResult(result);
        }
    };

    /**
     * Android calls these methods off the main thread, so any view or toast work is posted with
     * runOnUiThread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any failed status shows a toast with the GattNames error name, or the bare decimal
            // code when there is none; status 0x13 shows "19". A disconnect with a successful
            // status shows nothing.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                String name = GattNames.getErrorName(status);
                showToast(name != null ? name : String.valueOf(status));
            } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Services are only discovered once connected, and their list arrives in
                // onServicesDiscovered.
                gatt.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Three structures keyed by header: headers in discovery order, and for each header a
            // label list and a characteristic list filled in step, so a child's position is the
            // same in both.
            final List<String> headers = new ArrayList<>();
            final HashMap<String, List<String>> children = new HashMap<>();
            final HashMap<String, List<BluetoothGattCharacteristic>> characteristics = new HashMap<>();
            for (BluetoothGattService service : gatt.getServices()) {
                // A service with no known name is headed by its UUID string.
                String header = GattNames.getServiceName(service.getUuid(), service.getUuid().toString());
                // Services of the same name share one header, so the maps' lists stay aligned.
                if (!children.containsKey(header)) {
                    headers.add(header);
                    children.put(header, new ArrayList<String>());
                    characteristics.put(header, new ArrayList<BluetoothGattCharacteristic>());
                }
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    // The label is the name, or the UUID, followed by the property words, e.g.
                    // "Battery Level" plus "  Read  Notify".
                    children.get(header).add(GattNames.getCharacteristicName(c.getUuid(), c.getUuid().toString())
                            + GattNames.describeProperties(c.getProperties()));
                    characteristics.get(header).add(c);
                }
            }
            // The lists are built on the callback thread and only handed to the fragment on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    serviceListFragment.setServices(headers, children, characteristics);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Read once: disconnect() on the main thread may null the field meanwhile.
            SerialLogFragment fragment = serialLogFragment;
            if (characteristic == serialCharacteristic && fragment != null)
                fragment.receiveBytes(characteristic.getValue());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Asked on every create. Until the permissions are granted, startScan and stopScan do
        // nothing.
        ActivityCompat.requestPermissions(this, PERMISSIONS, 0);
        show(new DeviceListFragment());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu follows the shown screen: rescan only on the device list, disco on every other
        // screen.
        boolean deviceList = getSupportFragmentManager().findFragmentById(R.id.container) instanceof DeviceListFragment;
        menu.findItem(R.id.rescan).setVisible(deviceList);
        menu.findItem(R.id.disco).setVisible(!deviceList);
        return super.onPrepareOptionsMenu(menu);
    }

    private void show(Fragment fragment) {
        // The device list sets no title of its own, so the one the last screen set is replaced.
        if (fragment instanceof DeviceListFragment)
            getSupportActionBar().setTitle(R.string.app_name);
        // commit only schedules the swap on the main loop, so findFragmentById still returns the
        // previous screen until it has run.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Callable from the GATT callback thread; the toast itself is posted to the main thread.
     */
    private void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void connectDevice(BluetoothDevice device) {
        // Scanning stops before the connection attempt starts.
        stopScan();
        serviceListFragment = new ServiceListFragment();
        // autoConnect false asks for a direct connection now, rather than waiting for the device
        // to show up.
        gatt = device.connectGatt(this, false, gattCallback);
        show(serviceListFragment);
    }

    @Override
    public void selectCharacteristic(BluetoothGattCharacteristic characteristic) {
        // Stored first, so notifications arriving right after enabling already match it in
        // onCharacteristicChanged.
        serialCharacteristic = characteristic;
        // Enables delivery of notifications on this side; the descriptor write below asks the
        // device to send them. Without that descriptor, only the local flag is set.
        gatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
        serialLogFragment = new SerialLogFragment();
        show(serialLogFragment);
    }

    @Override
    public void sendText(String txt) {
        // getBytes uses the platform default charset; "hi" goes out as two bytes.
        sendBytes(txt.getBytes());
    }

    @Override
    public void setScanning(boolean shouldScan) {
        // true closes any connection and returns to a fresh device list; false only stops the
        // scan.
        if (shouldScan) {
            // The device list starts its own scan when it resumes.
            disconnect();
            show(new DeviceListFragment());
        } else {
            stopScan();
        }
    }

    @Override
    public void sendBytes(byte[] bytes) {
        // Needs selectCharacteristic to have run, since it uses serialCharacteristic and gatt.
        // Each call is a single write of all the bytes.
        serialCharacteristic.setValue(bytes);
        gatt.writeCharacteristic(serialCharacteristic);
    }

    /**
     * Without the permissions the scanner throws; the grant resumes the device list, which starts
     * its scan then.
     */
    private boolean hasPermissions() {
        // Returns false at the first permission that is not granted.
        for (String permission : PERMISSIONS)
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    @Override
    public void startScan() {
        if (hasPermissions())
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanCallback);
    }

    @Override
    public void stopScan() {
        if (hasPermissions())
            BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
    }

    @Override
    public void disconnect() {
        if (gatt != null) {
            // disconnect drops the link and close releases the client. Nulling gatt makes a second
            // call skip this block.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        // Cleared even when there was no connection, so later notifications no longer reach a log.
        serialCharacteristic = null;
        serialLogFragment = null;
    }
}
