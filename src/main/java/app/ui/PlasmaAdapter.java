/*
 * Shows a fixed list of plasma purchase tiers, one button row per tier. The static PLASMA_TIERS
 * table fills the adapter at construction. getView labels each button with the tier's code
 * multiplied by plasmaMultiplier and shows the tier's extra text as the price. A tier without
 * extra text gets a placeholder and a disabled button. Clicking a button hands the tier to
 * ActionClickListener mode 11.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Objects;

import java.text.NumberFormat;
import java.util.Locale;

import androidx.core.content.ContextCompat;

import app.network2.ResultCode;

import software.torrozo.nebulous.R;
import software.torrozo.nebulous.application.MainActivity;

public final class PlasmaAdapter extends ArrayAdapter<ResultCode> {
    public static final ResultCode[] PLASMA_TIERS;
    public final MainActivity activity;
    public final CheckBox plasmaCheckBox;
    /**
     * Every displayed amount is multiplied by this value, and the default 1 shows the base
     * amounts.
     */
    public int plasmaMultiplier = 1;
    /**
     * Button text turns hot pink only when this flag is set and the activity's activeSales also
     * contains the value 2.
     */
    public boolean plasmaEnabled = false;

    public PlasmaAdapter(MainActivity context, CheckBox plasmaCheckBox) {
        super(context, R.layout.item_plasma_button);
        this.activity = context;
        this.plasmaCheckBox = plasmaCheckBox;
        this.addAll(PLASMA_TIERS);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        ResultCode item;
        Context context = this.activity;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.item_plasma_button, parent, false);
        }

        item = this.getItem(position);
        Objects.requireNonNull(item);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        Button bPlasma = (Button) view.findViewById(R.id.bPlasma);

        {
            if (item.extra != null) {
                // The widening to long happens before the multiply, so a large multiplier cannot
                // overflow int. Worked example: the 5000 tier with a multiplier of 2 shows 10,000
                // plasma, grouped by the default locale's number format.
                long plasma = (long) item.code * this.plasmaMultiplier;
                String price = item.extra;
                bPlasma.setText(NumberFormat.getNumberInstance(Locale.getDefault()).format(plasma) + " " + context.getString(R.string.Plasma));
                tvPrice.setText(price);
                bPlasma.setEnabled(true);
            } else {
                // With no price text, the button keeps its previous label, and disabling it stops
                // the click.
                tvPrice.setText("---");
                bPlasma.setEnabled(false);
            }
            // The colour is set on every bind, so a recycled button drops the sale highlight once
            // either condition no longer holds.
            bPlasma.setTextColor(this.plasmaEnabled && this.activity.activeSales.contains((byte) 2) ? ContextCompat.getColor(context, R.color.HotPink) : ContextCompat.getColor(context, R.color.text_white));
            bPlasma.setOnClickListener(new ActionClickListener(11, this, item));
            return view;
        }
    }

    static {
        // Tiers are listed from largest to smallest, and the adapter shows them in this order.
        PLASMA_TIERS = new ResultCode[] {new ResultCode(1000000, "plasma_tier_7"),
        new ResultCode(500000,  "plasma_tier_6"),
        new ResultCode(100000,  "plasma_tier_5"),
        new ResultCode(50000,   "plasma_tier_4"),
        new ResultCode(10000,   "plasma_tier_3"),
        new ResultCode(5000,    "plasma_tier_2"),
        new ResultCode(2000,    "plasma_tier_1")};
    }
}
