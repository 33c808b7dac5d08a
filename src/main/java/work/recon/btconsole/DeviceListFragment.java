/*
 * Shows BLE scan results in a list and turns user actions into calls on the host's
 * BluetoothDeviceListener. Results arrive through the static addScanResult, which feeds the static
 * adapter built along with the view. Tapping a row connects to that device, and the rescan menu
 * item empties the list before scanning again. The listener comes from the attached context and is
 * set to null in onDetach().
 */
package work.recon.btconsole;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class DeviceListFragment extends ListFragment {
    /**
     * Static so addScanResult can reach it without an instance; it is replaced each time a new
     * view is built, so results go to the newest list.
     */
    private static DeviceListAdapter deviceAdapter;
    private BluetoothDeviceListener listener;
    private View rootView;

    /**
     * Requires onCreateView() to have built the adapter first; the adapter drops duplicates, and
     * notifyDataSetChanged redraws the list.
     */
    public static void addScanResult(ScanResult result) {
        deviceAdapter.addDevice(result.getDevice(), result.getRssi(), result.getScanRecord().getBytes());
        deviceAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls, so the adapter and its devices are
        // kept.
        if (rootView == null) {
            setHasOptionsMenu(true);
            rootView = inflater.inflate(R.layout.layout_device_list, container, false);
            deviceAdapter = new DeviceListAdapter(getActivity());
            setListAdapter(deviceAdapter);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement BluetoothDeviceListener, otherwise attaching fails with a
        // RuntimeException.
        if (!(context instanceof BluetoothDeviceListener)) {
            throw new RuntimeException(context.toString() + " must implement BluetoothDeviceListener");
        }
        listener = (BluetoothDeviceListener) context;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        listener.connectDevice(deviceAdapter.getDevice(position));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.rescan:
                // Clearing before startScan lets devices seen earlier appear again, since the
                // adapter ignores devices already listed.
                deviceAdapter.clear();
                deviceAdapter.notifyDataSetChanged();
                listener.startScan();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets scanning off first and then starts a scan.
        listener.setScanning(false);
        listener.startScan();
    }

    @Override
    public void onPause() {
        super.onPause();
        listener.stopScan();
    }

    @Override
    public void onStop() {
        super.onStop();
        listener.stopScan();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

}
