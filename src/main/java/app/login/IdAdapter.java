/*
 * Binds a list of UserInfo to row_find_id rows. setDatas swaps in a new list and redraws all rows.
 * Each bind attaches fresh click listeners that capture the UserInfo bound at that moment, so a
 * tap reports the data the row currently shows. All replies go through the one Handler given at
 * construction.
 */
package app.login;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selrivo.live.R;

import java.util.ArrayList;

import app.core.UserInfo;

/**
 * The ids found for the user's phone. A row's login button sends 7053 and its password button
 * 7054 to the handler, with the row's UserInfo.
 */
public class IdAdapter extends RecyclerView.Adapter<IdAdapter.IdHolder> {

    private Context context;
    private Handler handler;
    /**
     * Starts empty, so getItemCount is 0 until setDatas runs. setDatas keeps the caller's list
     * itself, so later edits to that list show only after another notify, and a null list would
     * make getItemCount throw.
     */
    private ArrayList<UserInfo> datas = new ArrayList<>();

    public IdAdapter(Context c, Handler h) {
        this.context = c;
        this.handler = h;
    }

    public void setDatas(ArrayList<UserInfo> datas) {
        this.datas = datas;
        // Redraws every row, because the adapter is not told which entries changed.
        notifyDataSetChanged();
    }

    @Override
    public IdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_find_id, parent, false);
        return new IdHolder(view);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(IdHolder holder, int position) {
        // The listeners below capture this final UserInfo. When the holder is reused for another
        // position, the next bind replaces both listeners.
        final UserInfo userInfo = datas.get(position);
        holder.id_TV.setText(userInfo.id);
        holder.date_TV.setText(userInfo.date);
        holder.login_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The UserInfo travels in Message.obj, with what set to 7053.
                handler.sendMessage(handler.obtainMessage(7053, userInfo));
            }
        });
        holder.password_TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(7054, userInfo));
            }
        });
    }

    /**
     * Looks up each row's four TextViews once, when the holder is made, so binding only sets text
     * and listeners.
     */
    public static final class IdHolder extends RecyclerView.ViewHolder {

        public TextView id_TV;
        public TextView date_TV;
        public TextView login_TV;
        public TextView password_TV;

        public IdHolder(View view) {
            super(view);
            id_TV = (TextView) view.findViewById(R.id.row_find_id_TV);
            date_TV = (TextView) view.findViewById(R.id.row_find_id_date_TV);
            login_TV = (TextView) view.findViewById(R.id.row_find_id_login_TV);
            password_TV = (TextView) view.findViewById(R.id.row_find_id_password_TV);
        }
    }
}
