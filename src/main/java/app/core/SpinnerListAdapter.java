/*
 * Spinner adapter over one of three item sources, a String list, a ListState list or a
 * CharSequence array, with row layouts picked by a SPINNER_TYPE constant. Each constructor sets
 * just one source, and getCount, getItem and both view methods check them in the same order: a
 * non-empty array first, then a non-empty ListState list, then the String list. The closed view
 * and the dropdown inflate different layouts for most types, and settingEnabled greys the
 * closed-view text by setting the dimmed flag and refreshing.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.selrivo.live.R;

public class SpinnerListAdapter extends BaseAdapter implements SpinnerAdapter {
    private Context context;
    /**
     * Each constructor assigns just one of these three sources; the other two stay null.
     */
    private ArrayList<String> stringItems;
    private ArrayList<ListState> choiceItems;
    private CharSequence[] charItems;
    /**
     * Must be one of the SPINNER_TYPE constants below, since the view methods inflate a layout
     * only for those values.
     */
    private int spinnerType;
    public static final int SPINNER_TYPE_TOP = 0;
    public static final int SPINNER_TYPE_SUB = 1;
    public static final int SPINNER_TYPE_LEFT = 2;
    public static final int SPINNER_TYPE_LEFT_COLOR = 3;
    public static final int SPINNER_TYPE_LEFT_SET_COLOR = 4;
    public static final int SPINNER_TYPE_SUB_LANDSCAPE = 5;
    public static final int SPINNER_TYPE_RIGHT_COLOR = 6;
    public static final int SPINNER_TYPE_LEFT_GRADE = 7;
    public static final int SPINNER_TYPE_DIALOG_LEFT_GRADE = 8;


    private LayoutInflater inflater;
    /**
     * Set only by settingEnabled; once true, closed-view labels are drawn grey, and nothing here
     * sets it back.
     */
    boolean dimmed = false;

    int preSelection;


    /**
     * This constructor takes the type before the items, while the other two take it after.
     */
    public SpinnerListAdapter(Context context, int spinnerType, ArrayList<String> stringItems) {
        this.stringItems = stringItems;
        this.context = context;
        this.spinnerType = spinnerType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Rows built from this source show each entry's name field.
     */
    public SpinnerListAdapter(Context context, ArrayList<ListState> items, int spinnerType) {
        this.choiceItems = items;
        this.context = context;
        this.spinnerType = spinnerType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * This source wins over the other two whenever it is non-empty.
     */
    public SpinnerListAdapter(Context context, CharSequence[] items, int spinnerType) {
        this.charItems = items;
        this.context = context;
        this.spinnerType = spinnerType;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Example: an empty array with a null ListState list and a String list of 3 falls through
        // to the String list and returns 3; with all three null or empty the count is 0.
        if(charItems != null && charItems.length > 0)
        {
            return charItems.length;
        }
        else
        {
            int size = 0;
            if(choiceItems != null && choiceItems.size() > 0)
                size = choiceItems.size();
            else if(stringItems != null)
                size = stringItems.size();
            return size;
        }
    }

    @Override
    public Object getItem(int position) {
        if(charItems != null && charItems.length > 0)
        {
            return charItems[position];
        }
        else
        {
            // Only asked for positions below getCount, which is 0 when both lists are empty or
            // absent, so the String list is reached only when it backs the count.
            return (choiceItems!= null && choiceItems.size() > 0) ? choiceItems.get(position) : stringItems.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Layout per type: LEFT_COLOR and LEFT_SET_COLOR share the pink row here, and both grade types
     * share the grade row. RIGHT_COLOR's pink row is right-aligned, closed and in the dropdown.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Layouts are inflated only for fresh rows; a recycled convertView is used as is, so it is
        // expected to come from this adapter and type.
        if (convertView == null) {
            if(spinnerType == SPINNER_TYPE_TOP) {
                convertView = inflater.inflate(R.layout.spinner_textview_top_title_list, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_SUB) {
                convertView = inflater.inflate(R.layout.spinner_textview_main_list_live, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_LEFT) {
                convertView = inflater.inflate(R.layout.spinner_textview_left, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_LEFT_COLOR || spinnerType == SPINNER_TYPE_LEFT_SET_COLOR) {
                convertView = inflater.inflate(R.layout.spinner_textview_left_pink, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_SUB_LANDSCAPE) {
                convertView = inflater.inflate(R.layout.spinner_textview_center_landscape, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_RIGHT_COLOR) {
                convertView = inflater.inflate(R.layout.spinner_textview_right_pink, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_LEFT_GRADE || spinnerType == SPINNER_TYPE_DIALOG_LEFT_GRADE) {
                convertView = inflater.inflate(R.layout.spinner_textview_grade, parent, false);
            }

        }

        // TOP rows get no text here, so their content comes entirely from the inflated layout;
        // only the position is logged.
        if(spinnerType != SPINNER_TYPE_TOP) {
            TextView textViewItemName = (TextView) convertView.findViewById(R.id.label);

            // White is set before the dimmed check, so a dimmed adapter still ends up grey for
            // this type.
            if(spinnerType == SPINNER_TYPE_DIALOG_LEFT_GRADE)
            {
                textViewItemName.setTextColor(Color.WHITE);
            }

            if(charItems != null && charItems.length > 0)
            {
                textViewItemName.setText(charItems[position]);
            }
            else
            {
                // Same source order as getCount, so the text matches the item getItem returns for
                // this position.
                textViewItemName.setText((choiceItems != null && choiceItems.size() > 0) ? choiceItems.get(position).name : stringItems.get(position));
            }

            // Applied last so the grey overrides any colour set above.
            if(dimmed)
            {
                textViewItemName.setTextColor(Color.parseColor("#888888"));
            }

        }
        else
        {
            AppController.Debug("CustomSpinnerAdapter - getView(position) : " + position);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Dropdown layouts differ from the closed ones: LEFT_SET_COLOR is pink when closed but
        // uses the plain left dropdown row, LEFT_COLOR keeps a pink dropdown row, and both grade
        // types use the left grade dropdown.
        if (convertView == null) {
            if(spinnerType == SPINNER_TYPE_TOP) {
                convertView = inflater.inflate(R.layout.spinner_dropdown_textview_top_title_list, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_SUB) {
                convertView = inflater.inflate(R.layout.spinner_dropdown_textview_main_list_live, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_LEFT || spinnerType == SPINNER_TYPE_LEFT_SET_COLOR) {
                convertView = inflater.inflate(R.layout.spinner_dropdown_textview_left, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_LEFT_COLOR) {
                convertView = inflater.inflate(R.layout.spinner_dropdown_textview_left_pink, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_SUB_LANDSCAPE) {
                convertView = inflater.inflate(R.layout.spinner_dropdown_textview_center_landscape, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_RIGHT_COLOR) {
                convertView = inflater.inflate(R.layout.spinner_textview_right_pink, parent, false);
            }
            else if(spinnerType == SPINNER_TYPE_LEFT_GRADE || spinnerType == SPINNER_TYPE_DIALOG_LEFT_GRADE) {
                convertView = inflater.inflate(R.layout.spinner_dropdown_grade_left, parent, false);
            }
        }
        // Unlike getView, every type including TOP gets its label set here, and the dimmed flag is
        // never applied, so the open list keeps full colour.
        TextView textViewItemName = (TextView) convertView.findViewById(R.id.label);

        if(spinnerType == SPINNER_TYPE_DIALOG_LEFT_GRADE)
        {
            textViewItemName.setTextColor(Color.WHITE);
            // The size is given in sp, so it scales with the user's font setting.
            textViewItemName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        if(charItems != null && charItems.length > 0)
        {
            textViewItemName.setText(charItems[position]);
        }
        else
        {
            textViewItemName.setText((choiceItems != null && choiceItems.size() > 0) ? choiceItems.get(position).name : stringItems.get(position));
        }

        return convertView;
    }

    public void setPreSelection(int index)
    {
        preSelection = index;
    }

    /**
     * Turns on grey text for closed-view labels and asks attached views to redraw, so rows already
     * on screen pick up the change.
     */
    public void settingEnabled()
    {
        dimmed = true;

        notifyDataSetChanged();
    }
}
