package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradanex.mrkt.pregnancytracker.R;

import app.pregnancy.ui.DateCalculator;
import app.model.WeightEntry;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Weights are stored in kg and shown in kg or lbs. The change column compares each row with the
 * row above it.
 */
public class WeightsAdapter extends RecyclerView.Adapter {

    public List<WeightEntry> weights = new ArrayList<>();

    public DateCalculator converter;
    public DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    public DecimalFormat formatter;
    public double lastWeight = 0.0d;
    public Context context;
    public boolean useKg = true;
    public String unit = "kg";

    public WeightsAdapter(List<WeightEntry> weights, Context context) {
        this.weights = weights;
        this.context = context;

        // "#.#" shows at most one decimal with the default HALF_EVEN rounding, and US symbols keep
        // '.' as the separator. For example, 62.25 becomes "62.2" and 62.0 becomes "62".
        formatter = new DecimalFormat("#.#", symbols);
        // Any stored "wunit" other than "0", including a missing value, which defaults to "",
        // switches to lbs.
        if (!PreferenceManager.getDefaultSharedPreferences(this.context)
                      .getString("wunit", "").equals("0")) {
            useKg = false;
            unit = "lbs";
        }

        this.converter = new DateCalculator();
    }

    @Override
    public int getItemCount() {
        return weights.size();
    }

    public class WeightViewHolder extends RecyclerView.ViewHolder {
        public TextView weekView;
        public TextView dateView;
        public TextView weightView;
        public TextView changeView;
        public LinearLayout foregroundLayout;

        public WeightViewHolder(View v) {
            super(v);

            weekView = (TextView) v.findViewById(R.id.wWeek);
            dateView = (TextView) v.findViewById(R.id.wDate);
            weightView = (TextView) v.findViewById(R.id.wWeight);
            changeView = (TextView) v.findViewById(R.id.wChange);

            foregroundLayout = (LinearLayout) v.findViewById(
                    R.id.view_foreground);
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeightViewHolder vh = (WeightViewHolder) holder;

        // lastWeight is the weight of the row above, whatever order rows are bound in. Row 0 has
        // none and so no change value.
        if (position == 0) {
            lastWeight = 0;
        } else {
            lastWeight = weights.get(position - 1).getWeight();
        }

        WeightEntry entry = weights.get(position);

        long week = entry.getWeek();
        vh.weekView.setText(String.format(Locale.US, "Week %d", week));

        long date = entry.getDate();
        // The long is formatted as epoch milliseconds, giving text like "05 Mar".
        vh.dateView.setText(new SimpleDateFormat(
                "dd MMM", Locale.US).format(date));

        double weight = entry.getWeight();
        if (useKg) {
            vh.weightView.setText(String.format(Locale.US, "%s %s", formatter.format(weight), unit));
        } else {
            // Weights are kept in kg; 2.205 converts them to lbs
            vh.weightView.setText(String.format(Locale.US, "%s %s", formatter.format(weight * 2.205), unit));
        }

        double change;
        // A lastWeight of 0 means there is no earlier row, and the change text is then cleared,
        // as a recycled row may still show another row's change.
        if (lastWeight != 0.0) {
            if (useKg) {
                change = weight - lastWeight;
            } else {
                // For example, going from 60 kg to 61 kg gives 2.205 lbs, which shows as "+2.2".
                change = weight * 2.205 - lastWeight * 2.205;
            }
            // Only positive changes get a "+". Negative values carry the formatter's minus sign,
            // and zero shows as "0".
            vh.changeView.setText(String.format(Locale.US, "%s%s", change > 0.0 ? "+" : "", formatter.format(change)));
        } else {
            vh.changeView.setText("");
        }

        lastWeight = weight;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.weights_item, parent, false);
        return new WeightViewHolder(v);
    }

}
