/*
 * Binds the notification list held by the AppController singleton into RecyclerView rows of type
 * title, date and content text. The count and each row are read from that shared list on demand,
 * so changes to it appear only after the adapter is notified.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selrivo.live.R;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.NotiHolder>{

    private Context context;
    private Handler handler;

    public NotiAdapter(Context c, Handler h) {
        this.context = c;
        this.handler = h;
    }

    @Override
    public NotiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 새로운 뷰 할당
        View view = inflater.inflate(R.layout.row_noti, parent, false);
        return new NotiHolder(view);
    }


    @Override
    public int getItemCount() {
        return AppController.getInstance().getNotiDatas().size();
    }

    @Override
    public void onBindViewHolder(NotiHolder holder, int position) {

        // Only text is set and no styling, so recycled rows have no state to reset.
        holder.type_TV.setText(AppController.getInstance().getNotiDatas().get(position).typeTitle);
        holder.date_TV.setText(AppController.getInstance().getNotiDatas().get(position).date);
        holder.msg_TV.setText(AppController.getInstance().getNotiDatas().get(position).content);

    }

    /**
     * Caches the three text views once per inflated row.
     */
    public static final class NotiHolder extends RecyclerView.ViewHolder {

        public TextView type_TV;
        public TextView date_TV;
        public TextView msg_TV;

        public NotiHolder(View itemView) {
            super(itemView);
            this.type_TV = (TextView) itemView.findViewById(R.id.row_noti_type_TV);
            this.date_TV = (TextView) itemView.findViewById(R.id.row_noti_date_TV);
            this.msg_TV = (TextView) itemView.findViewById(R.id.row_noti_msg_TV);
        }
    }
}
