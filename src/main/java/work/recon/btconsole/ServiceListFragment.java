/*
 * Lists the connected device's services as groups with their characteristics as children, and
 * reports a tapped child to the host through selectCharacteristic. Data comes in through
 * setServices, which replaces the adapter's content. The disco menu item calls setScanning with
 * true, and onDetach() calls it with false.
 */
package work.recon.btconsole;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.HashMap;
import java.util.List;

public class ServiceListFragment extends Fragment {
    private BluetoothDeviceListener listener;
    private View rootView;
    private ServiceListAdapter serviceAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and adapter are created once and reused on later calls.
        if (rootView == null) {
            setHasOptionsMenu(true);
            rootView = inflater.inflate(R.layout.layout_service_list, container, false);

            serviceAdapter = new ServiceListAdapter(getActivity());

            ExpandableListView listView = rootView.findViewById(R.id.lvExp);
            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v,
                                            int groupPosition, int childPosition, long id) {
                    listener.selectCharacteristic(
                            serviceAdapter.getCharacteristic(groupPosition, childPosition));
                    // Returning false leaves the click unconsumed, so the list's default handling
                    // still runs.
                    return false;
                }
            });

            listView.setAdapter(serviceAdapter);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof BluetoothDeviceListener)) {
            throw new RuntimeException(context.toString() + " must implement BluetoothDeviceListener");
        }
        listener = (BluetoothDeviceListener) context;
    }

    /**
     * Requires onCreateView() to have created the adapter. The collections are passed on as they are, so each
     * header needs a list in both maps, and the nth name must match the nth characteristic.
     */
    public void setServices(List<String> headers, HashMap<String, List<String>> children, HashMap<String, List<BluetoothGattCharacteristic>> characteristics) {
        serviceAdapter.setData(headers, children, characteristics);
        serviceAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case R.id.disco:
                // Returns true to mark the item handled; any other item goes to super.
                listener.setScanning(true);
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
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.title_srvlist);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Passes false to setScanning before the listener is set to null.
        listener.setScanning(false);
        listener = null;
    }
}
