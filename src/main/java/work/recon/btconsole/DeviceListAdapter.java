/*
 * Holds the devices found by scanning and binds each one to a row showing its name, address and
 * signal strength. Three lists are kept index-aligned, so position i in each belongs to the same
 * device. addDevice and clear are the only writers, and each one always touches all three lists.
 */
package work.recon.btconsole;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {
    private ArrayList<BluetoothDevice> devices;
    private ArrayList<byte[]> scanRecords;
    private ArrayList<Integer> rssis;
    private LayoutInflater inflater;

    private class ViewHolder {
        TextView nameView;
        TextView addressView;
        TextView rssiView;
    }

    public DeviceListAdapter(Activity context) {
        devices = new ArrayList<>();
        scanRecords = new ArrayList<>();
        rssis = new ArrayList<>();
        inflater = context.getLayoutInflater();
    }

    public BluetoothDevice getDevice(int position) {
        return devices.get(position);
    }

    public void clear() {
        devices.clear();
        rssis.clear();
        scanRecords.clear();
    }

    /**
     * A device already listed is ignored, so its first RSSI and scan record are kept; the caller
     * must still call notifyDataSetChanged.
     */
    public void addDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (!devices.contains(device)) {
            devices.add(device);
            rssis.add(rssi);
            scanRecords.add(scanRecord);
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return getDevice(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change after clear.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Recycled rows carry their child views in the tag, which avoids repeating findViewById on
        // every bind.
        if (view == null) {
            view = inflater.inflate(R.layout.device_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.addressView = view.findViewById(R.id.deviceAddress);
            viewHolder.nameView = view.findViewById(R.id.deviceName);
            viewHolder.rssiView = view.findViewById(R.id.deviceRssi);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        BluetoothDevice device = devices.get(i);
        int rssi = rssis.get(i);
        // An RSSI of 0 is shown as N/A; any other value gets a unit, so -67 becomes "-67 db".
        String rssiName = rssi == 0 ? "N/A" : rssi + " db";
        String deviceName = device.getName();
        String deviceAddress = device.getAddress();
        // A null or empty name falls back to Unknown Device, while the address is shown as
        // returned.
        if (deviceName == null || deviceName.length() <= 0) deviceName = "Unknown Device";
        viewHolder.nameView.setText(deviceName);
        viewHolder.addressView.setText(deviceAddress);
        viewHolder.rssiView.setText(rssiName);

        return view;
    }
}
