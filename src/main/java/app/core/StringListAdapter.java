package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;

import net.selrivo.live.R;

/**
 * Adapter over the caller's list. The constructor keeps items by reference without copying it, so
 * later changes by the caller show after notifyDataSetChanged.
 */
public class StringListAdapter extends BaseAdapter implements Filterable {
    Context context;
    ArrayList<String> items;
    ArrayList<String> filteredItems = new ArrayList<String>();
    ArrayList<String> shownItems;
    // Interface implementation

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public Object getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    //Class constructor
    public StringListAdapter(Context context, ArrayList<String> items) {
        this.items = items;
        this.shownItems = items;
        this.context = context;
    }

    @Override
    public Filter getFilter()
    {
        // Each call builds a new ListFilter, but all of them fill the same filteredItems list.
        return new ListFilter();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater ll = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = ll.inflate(R.layout.spinner_dropdown_textview_left, parent, false);
        }
        TextView tvItem = (TextView)convertView.findViewById(R.id.label);

        tvItem.setText(shownItems.get(position));

        return convertView;
    }

    //This is the implementation of the filter class
    private class ListFilter extends Filter
    {
        @Override
        public String convertResultToString(Object value)
        {
            // Returns the item's own toString, so a picked suggestion inserts the plain string.
            String str = value.toString();
            return str;
        }
        //this method is called to perform the filtering logic
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A null constraint yields null results, which publishResults treats as no change.
            if (constraint != null) {

                filteredItems.clear();
                //traverses the list of items, compares with the passed string, and adds as appropriate

                for (String item : items)
                {
                    // Case-insensitive substring match; an empty constraint matches every item.
                    if (item.toLowerCase().contains(constraint.toString().toLowerCase()) ) {
                        filteredItems.add(item);
                    }
                }
                //wraps the list inside a FilterResults object to return
                FilterResults results = new FilterResults();
                results.values = filteredItems;
                results.count = filteredItems.size();
                return results;
            }
            else
            {
                return null;
            }
        }
        @Override
        //this method is called after the filtering is done to update the listview
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only a non-empty result triggers a redraw. When nothing matches, the list is left as
            // it was drawn.
            if (results != null && results.count > 0) {
                shownItems = new ArrayList<String>(filteredItems);
                notifyDataSetChanged();
            }
        }
    }// end of class
}
