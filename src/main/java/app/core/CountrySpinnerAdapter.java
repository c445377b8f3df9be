/*
 * Feeds the country list held by AppController into a Spinner, using one row layout for both the
 * closed view and the dropdown. Count, items and row contents are all read from that shared list
 * on each call. A row shows the country name and, when its imgPath is non-empty, a flag loaded by
 * Picasso and fitted to the ImageView; otherwise the flag is hidden. The closed view also hides
 * the bottom line TextView, while the dropdown leaves that view as the layout defines it.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import net.selrivo.live.R;

public class CountrySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private Context context;
    private LayoutInflater inflater;


    public CountrySpinnerAdapter(Context context) {
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return AppController.getInstance().getCountryData().size();
    }

    @Override
    public Object getItem(int position) {
        return AppController.getInstance().getCountryData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused through convertView, so each visibility setting below is made in both
        // directions rather than relying on the freshly inflated state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_dropdown_country, parent, false);
        }

        ImageView flag = (ImageView)convertView.findViewById(R.id.country_IV);
        TextView name = (TextView)convertView.findViewById(R.id.country_TV);
        TextView bottomLine = (TextView)convertView.findViewById(R.id.bottom_line_TV);
        // The divider is hidden only in the closed spinner, not in the open list.
        bottomLine.setVisibility(View.INVISIBLE);

        // show the flag only when an image path is set
        if(AppController.getInstance().getCountryData().get(position).imgPath.length() > 0)
        {
            Picasso.get().load(AppController.getInstance().getCountryData().get(position).imgPath)
                    .fit()
                    .into(flag);
            flag.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the flag's space, so names line up whether or not a
            // flag is shown.
            flag.setVisibility(View.INVISIBLE);
        }

        name.setText(AppController.getInstance().getCountryData().get(position).name);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_dropdown_country, parent, false);
        }
        ImageView flag = (ImageView)convertView.findViewById(R.id.country_IV);
        TextView name = (TextView)convertView.findViewById(R.id.country_TV);

        if(AppController.getInstance().getCountryData().get(position).imgPath.length() > 0)
        {
            Picasso.get().load(AppController.getInstance().getCountryData().get(position).imgPath)
                    .fit()
                    .into(flag);
            flag.setVisibility(View.VISIBLE);
        }
        else
        {
            flag.setVisibility(View.INVISIBLE);
        }

        name.setText(AppController.getInstance().getCountryData().get(position).name);

        return convertView;
    }
}
