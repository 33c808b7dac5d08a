/*
 * Drives MainActivity end to end under Robolectric, with its shadow Bluetooth adapter, scanner and
 * GATT client in place of real hardware. The helpers build up state in order: scan feeds results
 * to every registered scan callback, tapDevice taps the first row and takes the new GATT client,
 * connect adds two services and reports the connection, and openSerialLog taps the serial
 * characteristic. Each test then checks the shown fragment, title, menu, list rows, toasts or the
 * bytes written through the client. idle runs the main looper after each step, because fragment
 * swaps and posted callbacks only take effect then.
 */
package work.recon.btconsole;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String ADDRESS = "00:11:22:33:44:55";
    /**
     * Battery service and level have GattNames names, which the tests expect to see.
     */
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * The UART service and serial characteristic have no name there, so the tests expect their raw
     * UUID strings.
     */
    private static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID SERIAL = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    /**
     * The same descriptor UUID that MainActivity looks up when enabling notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Client created by the most recent tap; set by tapDevice.
     */
    private BluetoothGatt gatt;

    @Before
    public void setUp() {
        // These grants match MainActivity.PERMISSIONS only on API 31 and above, which the tests
        // assume by asserting those two names.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // setup runs create through resume, so the device list is showing and its scan has
        // started.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void idle() {
        // Runs every task queued on the main looper, including committed fragment swaps and
        // runOnUiThread posts from the GATT callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private String title() {
        return activity.getSupportActionBar().getTitle().toString();
    }

    private ShadowBluetoothLeScanner scanner() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
    }

    /**
     * Builds a result for the address and delivers it to each registered callback. With no scan
     * running, nothing is delivered at all.
     */
    private BluetoothDevice scan(String address, String name, int rssi) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        // The same minimal scan record serves every device. rssi passes through, and the list
        // shows 0 as "N/A".
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(new byte[]{2, 1, 6}), rssi, 0);
        for (ScanCallback callback : scanner().getScanCallbacks())
            callback.onScanResult(0, result);
        idle();
        return device;
    }

    private ListView deviceList() {
        return (ListView) screen().getView().findViewById(android.R.id.list);
    }

    private String row(int position, int id) {
        ListView list = deviceList();
        // Builds the row view straight from the adapter, so the check doesn't depend on the list
        // having been laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a device; its connection is not up yet. */
    private void tapDevice() {
        BluetoothDevice device = scan(ADDRESS, "Sensor", -67);
        // Item click at position 0, on the first listed device, which leads to connectDevice.
        deviceList().performItemClick(null, 0, 0);
        idle();
        List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        // Every connectGatt call adds a client for the device, and a test that reconnects to the
        // same address needs the newest one.
        gatt = gatts.get(gatts.size() - 1);
    }

    /**
     * Connects to a device offering the battery service and a service of unknown name with a
     * writable serial characteristic.
     */
    private ExpandableListView connect() {
        tapDevice();
        BluetoothGattService battery = new BluetoothGattService(BATTERY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        battery.addCharacteristic(new BluetoothGattCharacteristic(BATTERY_LEVEL,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        BluetoothGattService uart = new BluetoothGattService(UART_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic serial = new BluetoothGattCharacteristic(SERIAL,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        serial.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG, 0));
        uart.addCharacteristic(serial);
        // Services are only reported once discovery runs, so they are added before the connection
        // is announced.
        shadowOf(gatt).addDiscoverableService(battery);
        shadowOf(gatt).addDiscoverableService(uart);
        // notifyConnection reports the connected state, after which MainActivity asks for
        // discovery and receives the two services.
        shadowOf(gatt).notifyConnection(ADDRESS);
        idle();
        return (ExpandableListView) screen().getView().findViewById(R.id.lvExp);
    }

    /** Opens the serial log on the serial characteristic, the child of the second group. */
    private BluetoothGattCharacteristic openSerialLog() {
        ExpandableListView services = connect();
        // Group order follows the client's service order, so the UART group is whichever one isn't
        // the battery group.
        int uartGroup = services.getExpandableListAdapter().getGroup(0).equals("Battery Service") ? 1 : 0;
        services.expandGroup(uartGroup);
        // Flat positions count headers too. With UART as group 0, its first child is at 1. As
        // group 1, the collapsed group 0 is at 0, the UART header at 1 and its first child at 2.
        services.performItemClick(null, uartGroup + 1, 0);
        idle();
        return gatt.getService(UART_SERVICE).getCharacteristic(SERIAL);
    }

    private boolean menuShows(int id) {
        // Idles first, so the menu has been refreshed for the fragment now shown.
        idle();
        Toolbar actionBar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        return actionBar.getMenu().findItem(id).isVisible();
    }

    private void select(int spinnerId, int position) {
        ((Spinner) screen().getView().findViewById(spinnerId)).setSelection(position);
        idle();
    }

    private void notifyBytes(BluetoothGattCharacteristic serial, byte[] value) {
        // MainActivity reads the characteristic's own value rather than the value argument, so
        // setValue has to come first.
        serial.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, serial, value);
        idle();
    }

    private String lastBacklogLine() {
        // Limit -1 keeps a trailing empty string, so a backlog ending in a newline would give ""
        // as its last line.
        String[] lines = ((TextView) screen().getView().findViewById(R.id.backlog)).getText().toString().split("\n", -1);
        return lines[lines.length - 1];
    }

    private byte[] send(String message) {
        ((TextView) screen().getView().findViewById(R.id.message)).setText(message);
        screen().getView().findViewById(R.id.send).performClick();
        idle();
        // After a refused send this still returns the previous write, which is how the tests show
        // that nothing was sent.
        return shadowOf(gatt).getLatestWrittenBytes();
    }

    @Test
    public void launchShowsDeviceListAndScans() {
        assertTrue(screen() instanceof DeviceListFragment);
        assertEquals("BLE Console", title());
        // Exactly one callback: the first screen started a single scan.
        assertEquals(1, scanner().getScanCallbacks().size());
        assertTrue(menuShows(R.id.rescan));
        assertFalse(menuShows(R.id.disco));
    }

    @Test
    public void launchWithoutPermissionsAsksForThemAndDoesNotScan() {
        // The setUp activity goes away first, so its scan can't be mistaken for one started by the
        // new activity.
        controller.pause().stop().destroy();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Empty, since startScan does nothing without the permissions.
        assertTrue(scanner().getScanCallbacks().isEmpty());
    }

    @Test
    public void scanResultsAreListedOnceEach() {
        scan(ADDRESS, "Sensor", -67);
        scan("66:77:88:99:AA:BB", null, 0);
        // A repeated address: still two rows, and row 0 keeps the first RSSI, -67, not -40.
        scan(ADDRESS, "Sensor", -40);
        assertEquals(2, deviceList().getAdapter().getCount());
        assertEquals("Sensor", row(0, R.id.deviceName));
        assertEquals(ADDRESS, row(0, R.id.deviceAddress));
        assertEquals("-67 db", row(0, R.id.deviceRssi));
        assertEquals("Unknown Device", row(1, R.id.deviceName));
        assertEquals("N/A", row(1, R.id.deviceRssi));
    }

    @Test
    public void rescanEmptiesTheListAndScansAgain() {
        scan(ADDRESS, "Sensor", -67);
        shadowOf(activity).clickMenuItem(R.id.rescan);
        idle();
        assertEquals(0, deviceList().getAdapter().getCount());
        // This result only lands because a scan callback is registered again after the rescan.
        scan(ADDRESS, "Sensor", -67);
        assertEquals(1, deviceList().getAdapter().getCount());
    }

    @Test
    public void tappingADeviceConnectsAndListsItsServicesByName() {
        ExpandableListView services = connect();
        assertTrue(shadowOf(gatt).isConnected());
        // connectDevice stopped the scan.
        assertTrue(scanner().getScanCallbacks().isEmpty());
        assertEquals("Services", title());
        assertTrue(menuShows(R.id.disco));
        assertFalse(menuShows(R.id.rescan));
        ExpandableListAdapter adapter = services.getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        // The battery group may come first or second; the UART group is the other one.
        int battery = adapter.getGroup(0).equals("Battery Service") ? 0 : 1;
        // The GattNames name followed by the property words for Read and Notify.
        assertEquals("Battery Level  Read  Notify", adapter.getChild(battery, 0));
        // No known name, so the header is the UUID string.
        assertEquals(UART_SERVICE.toString(), adapter.getGroup(1 - battery));
        assertEquals(SERIAL + "  Write  Notify", adapter.getChild(1 - battery, 0));
    }

    @Test
    public void connectionErrorShowsItsNameOrNumber() {
        tapDevice();
        // Failed status with newState 0. 0x85 has a GattNames name, shown as "ERROR".
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0x85, 0);
        idle();
        assertEquals("ERROR", ShadowToast.getTextOfLatestToast());
        // 0x13 has no name, so its decimal value 19 is shown.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0x13, 0);
        idle();
        assertEquals("19", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingACharacteristicOpensTheSerialLogWithNotifications() {
        openSerialLog();
        assertTrue(screen() instanceof SerialLogFragment);
        assertEquals("Serial Log", title());
        // The last bytes written are the descriptor's enable value, from selectCharacteristic.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(gatt).getLatestWrittenBytes());
    }

    @Test
    public void notificationShowsInTheBacklog() {
        BluetoothGattCharacteristic serial = openSerialLog();
        notifyBytes(serial, "hello".getBytes());
        assertEquals("hello", lastBacklogLine());
        // A backlog squeezed below one line of text still keeps the newest line.
        View backlog = screen().getView().findViewById(R.id.backlog);
        // 200 pixels wide and 1 pixel high, below the height of one line of text.
        backlog.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
        backlog.layout(0, 0, 200, 1);
        notifyBytes(serial, "squeezed".getBytes());
        assertEquals("squeezed", lastBacklogLine());
    }

    @Test
    public void eachInputFormatRendersTheBytes() {
        BluetoothGattCharacteristic serial = openSerialLog();
        // One input for each format position from 1 to 7; position 0 is the one
        // notificationShowsInTheBacklog uses.
        byte[][] input = {
                "a\nb".getBytes(), {0x01, (byte) 0xFF}, {0x01, (byte) 0xFF}, {0x3F, (byte) 0x80, 0, 0},
                {0, 0, (byte) 0x80, 0x3F}, {0x0A, (byte) 0xFF}, {0x05, (byte) 0xFF}};
        // 0x01FF is 511 and 0xFF01 is 65281, so format 2 reads the pair big-endian and format 3
        // little-endian. 3F800000 is the float 1.0 read either way round. Format 6 lists unsigned
        // decimals and format 7 binary, each followed by a space. In format 1, the newline of
        // "a\nb" doesn't start a new line.
        String[] shown = {"ab", "511", "65281", "1.0", "1.0", "10 255 ", "101 11111111 "};
        for (int format = 1; format <= 7; format++) {
            select(R.id.in_format, format);
            notifyBytes(serial, input[format - 1]);
            assertEquals("format " + format, shown[format - 1], lastBacklogLine());
        }
    }

    @Test
    public void sendWritesTextOrHexAndRefusesBadHex() {
        openSerialLog();
        assertArrayEquals("hi".getBytes(), send("hi"));
        // Position 1 of the output format spinner makes send parse hex, and mixed case is
        // accepted.
        select(R.id.out_format, 1);
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, send("0aFF"));
        // An odd digit count writes nothing, so the latest bytes are still 0A FF, and a toast
        // explains why.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, send("0aF"));
        assertEquals("Hex digits must come in pairs", ShadowToast.getTextOfLatestToast());
        // Non-hex characters are refused the same way.
        assertArrayEquals(new byte[]{0x0A, (byte) 0xFF}, send("zz"));
        assertEquals("Only hex digits 0-9 and a-f can be sent", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disconnectReturnsToAScanningDeviceList() {
        // Disconnects first from the service list, then from the serial log.
        connect();
        shadowOf(activity).clickMenuItem(R.id.disco);
        idle();
        assertTrue(shadowOf(gatt).isClosed());
        assertTrue(screen() instanceof DeviceListFragment);

        openSerialLog();
        shadowOf(activity).clickMenuItem(R.id.disco);
        idle();
        assertTrue(shadowOf(gatt).isClosed());
        assertTrue(screen() instanceof DeviceListFragment);
        assertEquals("BLE Console", title());
        // Back to one scan callback, so returning to the list leaves no extra scan.
        assertEquals(1, scanner().getScanCallbacks().size());
    }
}
