/*
 * Lists a fixed set of 21 power-ups, each row showing an icon and a checkbox for whether that
 * power-up is enabled. Rows come from the static arrays, not from the adapter's own item list, and
 * checkbox state lives in enabled, indexed by each ItemKind's code.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import app.game.ItemKind;

import java.util.Arrays;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class MayhemPuAdapter extends ArrayAdapter<Object> {

    public final MainActivity activity;
    /**
     * Indexed by ItemKind.code rather than by row position; the constructor sets every slot to
     * true.
     */
    public boolean[] enabled = new boolean[23];

    /**
     * powerUpTypes and powerUpIcons are read at the same position, so an entry added to one must
     * go at the same index in the other.
     */
    public static final ItemKind[] powerUpTypes = {
            ItemKind.plain, ItemKind.wood, ItemKind.stone, ItemKind.metal, ItemKind.glass, ItemKind.brick,
            ItemKind.rubber, ItemKind.ice, ItemKind.sand, ItemKind.water, ItemKind.oil, ItemKind.moss, ItemKind.clay,
            ItemKind.gravel, ItemKind.snow, ItemKind.lava, ItemKind.fungus, ItemKind.spore, ItemKind.ash, ItemKind.dust, ItemKind.resin
    };

    public static final int[] powerUpIcons = {
            R.drawable.freeze_pu, R.drawable.poison_pu, R.drawable.bomb_pu, R.drawable.shock_pu,
            R.drawable.speed_pu, R.drawable.shield_pu, R.drawable.recombine_pu, R.drawable.heal_pu,
            R.drawable.attractor_pu, R.drawable.hook_pu, R.drawable.paint_pu, R.drawable.question_mark,
            R.drawable.tp_pu, R.drawable.refresh, R.drawable.push_pu, R.drawable.pu_phase, R.drawable.magnet_pu,
            R.drawable.pu_shroom, R.drawable.pu_clone, R.drawable.pu_radiation, R.drawable.pu_minimap
    };

    public MayhemPuAdapter(MainActivity context) {
        super(context, R.layout.item_mayhem_pu);
        this.activity = context;
        Arrays.fill(this.enabled, true);
    }

    @Override
    public int getCount() {
        return powerUpTypes.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null)
            vi = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_mayhem_pu, parent, false);

        ItemKind kind = powerUpTypes[position];

        ImageView ivType = (ImageView) vi.findViewById(R.id.ivType);
        CheckBox cbEnabled = (CheckBox) vi.findViewById(R.id.cbEnabled);

        ivType.setImageResource(powerUpIcons[position]);
        // The old listener is removed before setChecked, so restoring a recycled row's state does
        // not fire a toggle for the kind that row showed before.
        cbEnabled.setOnCheckedChangeListener(null);
        cbEnabled.setChecked(this.enabled[kind.code]);
        // Both handlers receive the adapter, this row's kind and code 2.
        cbEnabled.setOnCheckedChangeListener(new SettingToggleListener(this, kind, 2));
        cbEnabled.setOnLongClickListener(new LongClickHandler(this, kind, 2));

        return vi;
    }
}
