/*
 * Array-backed list adapter whose viewType picks how items are shown. Type 0, from the
 * four-argument constructor, reports positions as stable ids and uses the stock row view. Types 1
 * and 3 show Bluetooth devices and device records as a name over a parenthesised address in the
 * item_lan_host row. Type 2, set by the MainActivity constructor, paints a palette swatch for each
 * Byte item. The three-argument constructor takes its type from the caller.
 */
package ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.network.DeviceRecord;
import app.ui3.UiHelper;

import java.util.Objects;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class ListItemAdapter extends ArrayAdapter {
    public final int viewType;

    public ListItemAdapter(int i, int i2, Context context) {
        super(context, i);
        this.viewType = i2;
    }

    @Override // android.widget.ArrayAdapter, android.widget.ListAdapter
    public long getItemId(int i) {
        switch (this.viewType) {
            case 0:
                // Ids equal positions, so row 4 has id 4, and an id stays tied to an item only
                // while that item keeps its position.
                return i;
            default:
                return super.getItemId(i);
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.viewType) {
            case 1:
                // A recycled row is reused and only its contents are refreshed; a new row is
                // inflated only when none is offered.
                if (view == null) {
                    view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.item_lan_host, viewGroup, false);
                }
                TextView textView = (TextView) view.findViewById(R.id.tvName);
                BluetoothDevice bluetoothDevice = (BluetoothDevice) getItem(i);
                // A null item throws here instead of showing an empty row.
                Objects.requireNonNull(bluetoothDevice);
                textView.setText(bluetoothDevice.getName() + "\n(" + bluetoothDevice.getAddress() + ")");
                return view;
            case 2:
                if (view == null) {
                    view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.item_palette, viewGroup, false);
                }
                View findViewById = view.findViewById(R.id.vView);
                Byte b = (Byte) getItem(i);
                Objects.requireNonNull(b);
                // UiHelper.toRgbFromPalette converts the Byte to the background color.
                findViewById.setBackgroundColor(UiHelper.toRgbFromPalette(b));
                return view;
            case 3:
                if (view == null) {
                    view = ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.item_lan_host, viewGroup, false);
                }
                TextView textView2 = (TextView) view.findViewById(R.id.tvName);
                DeviceRecord lanHost = (DeviceRecord) getItem(i);
                Objects.requireNonNull(lanHost);
                // Both fields are read under the record's monitor, so writers that lock the same
                // record cannot change them between the two reads.
                synchronized (lanHost) {
                    textView2.setText(lanHost.name + "\n(" + lanHost.address + ")");
                }
                return view;
            default:
                // Other types fall back to ArrayAdapter's row, built from the item's string form.
                return super.getView(i, view, viewGroup);
        }
    }

    @Override // android.widget.ArrayAdapter, android.widget.ListAdapter
    public boolean hasStableIds() {
        switch (this.viewType) {
            case 0:
                return true;
            default:
                return super.hasStableIds();
        }
    }

    public ListItemAdapter(Context context, int i, int i2, Object[] objArr) {
        super(context, i, i2, objArr);
        this.viewType = 0;
    }

    public ListItemAdapter(MainActivity mainActivity) {
        super(mainActivity, R.layout.item_palette);
        this.viewType = 2;
    }
}
