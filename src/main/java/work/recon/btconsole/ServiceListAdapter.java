/*
 * Expandable list adapter over services and their characteristics. groupNames fixes the group
 * order and is the key into two maps whose lists run in parallel: childNames gives each child
 * row's label, and characteristics gives the object behind the same index. Group and child views
 * are inflated on demand and reused when recycled.
 */
package work.recon.btconsole;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceListAdapter extends BaseExpandableListAdapter {
    /**
     * Keyed by group name; entry c is the label of child row c.
     */
    private HashMap<String, List<String>> childNames;
    /**
     * Uses the same keys as childNames; element c is returned for child row c.
     */
    private HashMap<String, List<BluetoothGattCharacteristic>> characteristics;
    private List<String> groupNames;
    private Context context;

    public ServiceListAdapter(Context context) {
        this.groupNames = new ArrayList<>();
        this.childNames = new HashMap<>();
        this.characteristics = new HashMap<>();
        this.context = context;
    }

    /**
     * Both lists must be long enough to hold the given positions.
     */
    public BluetoothGattCharacteristic getCharacteristic(int groupPosition, int childPosition) {
        return characteristics.get(groupNames.get(groupPosition)).get(childPosition);
    }

    /**
     * Stores the given objects directly, so later changes by the caller show after
     * notifyDataSetChanged. Every header needs an entry in both maps, or getChild,
     * getChildrenCount and getCharacteristic throw NullPointerException.
     */
    public void setData(List<String> headers, HashMap<String, List<String>> data, HashMap<String, List<BluetoothGattCharacteristic>> characteristics) {
        this.groupNames = headers;
        this.childNames = data;
        this.characteristics = characteristics;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return this.childNames.get(this.groupNames.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, and hasStableIds reports false, so ids are not kept across data
        // changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final String childText = (String) getChild(groupPosition, childPosition);

        // A recycled view is reused, and only its text is replaced.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.service_list_item, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.childNames.get(this.groupNames.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupNames.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groupNames.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.service_list_group, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);
        // Bold is set again on every bind, so every header is drawn bold whether its view is new
        // or recycled.
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Makes every child clickable, which the fragment's child click listener needs in order to
        // receive taps.
        return true;
    }
}
