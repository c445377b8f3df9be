/*
 * Binds the message list held by the AppController singleton into RecyclerView rows showing
 * nickname, date and text. Row appearance depends on each message's isSelect, isRead, isBlock and
 * isReport flags and on two adapter-wide settings, edit mode and message type. Each setter rebinds
 * every row after changing its setting. Every visual property is set on both sides of each check,
 * so recycled rows never keep an earlier message's styling.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.selrivo.live.R;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageHolder>{

    private Context context;
    private Handler handler;

    /**
     * Binding checks only for 2, which enables the block or report label; the default 0 and any
     * other value hide it.
     */
    private int messageType = 0;

    /**
     * When true each row shows its checkbox, and the checkbox image follows the message's isSelect
     * whether or not it is shown.
     */
    boolean editMode = false;

    public MessageAdapter(Context c, Handler h) {
        this.context = c;
        this.handler = h;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 새로운 뷰 할당
        View view = inflater.inflate(R.layout.row_message, parent, false);
        return new MessageHolder(view);
    }


    @Override
    public int getItemCount() {
        return AppController.getInstance().getMessageDatas().size();
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        holder.nick_TV.setText(AppController.getInstance().getMessageDatas().get(position).nick);
        holder.date_TV.setText(AppController.getInstance().getMessageDatas().get(position).date);
        holder.msg_TV.setText(AppController.getInstance().getMessageDatas().get(position).msg);

        if(editMode) {
            holder.check_IV.setVisibility(View.VISIBLE);
        } else {
            holder.check_IV.setVisibility(View.GONE);
        }

        if(AppController.getInstance().getMessageDatas().get(position).isSelect) {
            holder.check_IV.setImageResource(R.drawable.btn_edit_list_checkbox_checked);
        } else {
            holder.check_IV.setImageResource(R.drawable.btn_edit_list_checkbox_unchecked);
        }


        // Read messages are greyed throughout. Unread ones keep a dark nickname and divider and a
        // mid-grey body, and both states use the same grey date.
        if(AppController.getInstance().getMessageDatas().get(position).isRead) {
            holder.nick_TV.setTextColor(Color.parseColor("#a9a9a9"));
            holder.date_TV.setTextColor(Color.parseColor("#a9a9a9"));
            holder.msg_TV.setTextColor(Color.parseColor("#a9a9a9"));
            holder.line_TV.setBackgroundColor(Color.parseColor("#a9a9a9"));

        } else {
            holder.nick_TV.setTextColor(Color.parseColor("#313131"));
            holder.date_TV.setTextColor(Color.parseColor("#a9a9a9"));
            holder.msg_TV.setTextColor(Color.parseColor("#777777"));
            holder.line_TV.setBackgroundColor(Color.parseColor("#313131"));
        }


        // Only type 2 can show the label, and a message that is both blocked and reported gets the
        // defence text because block is checked first.
        if(messageType == 2) {

            if (AppController.getInstance().getMessageDatas().get(position).isBlock) {

                holder.report_defence_TV.setVisibility(View.VISIBLE);
                holder.report_defence_TV.setText(context.getResources().getString(R.string.defence));
            } else if (AppController.getInstance().getMessageDatas().get(position).isReport) {

                holder.report_defence_TV.setVisibility(View.VISIBLE);
                holder.report_defence_TV.setText(context.getResources().getString(R.string.report));
            } else {
                holder.report_defence_TV.setVisibility(View.GONE);
            }

        } else {
            holder.report_defence_TV.setVisibility(View.GONE);
        }

    }

    /**
     * Rebinds all rows because checkbox visibility is set only during binding.
     */
    public void setEdit(boolean isEdit) {
        this.editMode = isEdit;

        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows because the label rule depends on the type at bind time.
     */
    public void setType(int type) {
        this.messageType = type;

        notifyDataSetChanged();
    }

    public static final class MessageHolder extends RecyclerView.ViewHolder {

        public ImageView check_IV;
        public LinearLayout back_LL;
        public TextView nick_TV;
        public TextView date_TV;
        public TextView msg_TV;
        public TextView line_TV;
        public TextView report_defence_TV;

        /**
         * Looks up each row view once per inflated row, so binding does not repeat findViewById.
         */
        public MessageHolder(View itemView) {
            super(itemView);
            this.check_IV = (ImageView) itemView.findViewById(R.id.row_message_check_IV);
            this.back_LL = (LinearLayout) itemView.findViewById(R.id.row_message_back_LL);
            this.nick_TV = (TextView) itemView.findViewById(R.id.row_message_nick_TV);
            this.date_TV = (TextView) itemView.findViewById(R.id.row_message_date_TV);
            this.msg_TV = (TextView) itemView.findViewById(R.id.row_message_msg_TV);
            this.line_TV = (TextView) itemView.findViewById(R.id.row_message_line_TV);
            this.report_defence_TV = (TextView) itemView.findViewById(R.id.row_message_report_defence_TV);
        }
    }
}
