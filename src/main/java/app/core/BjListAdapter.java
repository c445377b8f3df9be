/*
 * Shows one row per user entry in a RecyclerView, taking its data from a list held by the
 * AppController singleton. The list is chosen by the listType code passed to the constructor.
 * getItemCount and onBindViewHolder switch on the same codes, so the size reported for a code is
 * the size of the list that bind indexes. setEdit flips editMode and rebinds every row, so the
 * checkbox appears or disappears for codes 6002 and 6003. An unrecognised code gives a count of
 * zero, and a bind for it returns without touching the row.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import net.selrivo.live.R;

public class BjListAdapter extends RecyclerView.Adapter<BjListAdapter.BjViewHolder> {
	private Context context;


	private Handler handler;
	/**
	 * Fixed at construction and never changed, so one adapter always reads the same list.
	 */
	private int listType;

	/**
	 * Read only while binding; a change takes effect on screen only through setEdit, which forces
	 * a rebind.
	 */
	boolean editMode = false;

	public BjListAdapter(Context context, Handler handler, int listType) {
		this.context = context;
		this.handler = handler;
		this.listType = listType;
	}

	/**
	 * Looks up each child view once per inflated row, so binding recycled rows needs no
	 * findViewById calls.
	 */
	public static final class BjViewHolder extends RecyclerView.ViewHolder {
		public LinearLayout	main_LL;

		public TextView		nick_TV;
		public ImageView	photo_IV, check_IV;

		public ImageView	onair_IV;
		public TextView		onair_TV, likeCount_TV;
		public TextView		rank_TV;

		public BjViewHolder(View v) {
			super(v);
			main_LL = (LinearLayout) v.findViewById(R.id.row_main_list_LL);
			nick_TV = (TextView) v.findViewById(R.id.row_main_list_bj_nick_TV);
			onair_TV = (TextView) v.findViewById(R.id.row_main_list_bj_onair_TV);
			likeCount_TV = (TextView) v.findViewById(R.id.row_main_list_bj_likeCount_TV);

			check_IV = (ImageView) v.findViewById(R.id.row_main_list_bj_check_IV);
			photo_IV = (ImageView) v.findViewById(R.id.row_main_list_bj_IV);
			onair_IV = (ImageView) v.findViewById(R.id.row_main_list_bj_onair_IV);

			rank_TV = (TextView) v.findViewById(R.id.row_main_list_bj_rank_TV);
		}

	}

	@Override
	public BjListAdapter.BjViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Passing the parent with attachToRoot false gives the row layout params from the
		// RecyclerView while leaving the RecyclerView to attach it.
		View bjListRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_list_bj, parent, false);

		return new BjViewHolder(bjListRow);
	}

	// List types: 6002 favorite BJs, 6003 last BJs, 8003 search results, 4011 veteran BJs, 4012 new BJs
	@Override
	public void onBindViewHolder(final BjListAdapter.BjViewHolder holder, final int position) {
        final ChatUserData data;

        // The position indexes the singleton list directly, so it must be below the size
        // getItemCount reported for the same code.
        if(listType == 6002){
        	data = AppController.getInstance().getFavorite_BJ_Datas().get(position);

            // Visibility is set on every bind because a recycled holder keeps whatever state its
            // previous position left.
            if(editMode)
                holder.check_IV.setVisibility(View.VISIBLE);
            else
                holder.check_IV.setVisibility(View.GONE);


        }else if(listType == 6003){
        	data = AppController.getInstance().getLast_BJ_Datas().get(position);

            if(editMode)
                holder.check_IV.setVisibility(View.VISIBLE);
            else
                holder.check_IV.setVisibility(View.GONE);


        }else if(listType == 8003){
        	data = AppController.getInstance().getSearch_datas().searchBJDatas.get(position);

        }else if(listType == 4011){
            data = AppController.getInstance().getList_VeteranBJ_Datas().get(position);

        }else if(listType == 4012) {
            data = AppController.getInstance().getList_NewBJ_Datas().get(position);
        }else{
        	data = null;
        }



        // Only an unrecognised list code leaves data null; the row is then left as it was.
        if(data == null) return;

        // The checked state lives on the data item, not the holder, so it stays with the entry
        // when rows scroll and are reused.
        if (listType == 6002 || listType == 6003) {
            if(data.isSelect)
                holder.check_IV.setImageResource(R.drawable.btn_edit_list_checkbox_checked);
            else
                holder.check_IV.setImageResource(R.drawable.btn_edit_list_checkbox_unchecked);
        }else if(listType == 4011 || listType == 4012){
            // The rank is shown only for codes 4011 and 4012; for other codes the rank view keeps
            // the visibility it was inflated with.
            holder.rank_TV.setVisibility(View.VISIBLE);
            holder.rank_TV.setText(data.rank);
        }

        AppController.Debug("Adapter_MainList_BJ - onBindViewHolder(position) : " + position);
        holder.nick_TV.setText(data.nickName);

        AppController.Debug("Adapter_MainList_BJ - onBindViewHolder(data.rankScore) : " + data.rankScore);
        holder.likeCount_TV.setText(data.rankScore + "");

        // vodKey is parsed as a decimal int, twice; a value that is not a number throws
        // NumberFormatException. For example, "0" hides the live marker and "1532" shows it.
        AppController.Debug("Adapter_MainList_BJ - onBindViewHolder(vodKey) : " + Integer.parseInt(data.vodKey));
        if(Integer.parseInt(data.vodKey) > 0){
            holder.onair_IV.setVisibility(View.VISIBLE);
            holder.onair_TV.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the marker's space, so the rest of the row does not
            // shift between live and offline entries.
            holder.onair_IV.setVisibility(View.INVISIBLE);
            holder.onair_TV.setVisibility(View.INVISIBLE);
        }

        if (data.photo_url != null && data.photo_url.length() > 0) {
            // Loads a square image of the photo-size dimension, center-cropped, with the default
            // picture as the placeholder. NO_CACHE makes Picasso skip its disk cache lookup for
            // this request.
            Picasso.get().load(data.photo_url)
                    .resize(context.getResources().getDimensionPixelSize(R.dimen.list_bj_profile_photo_size), context.getResources().getDimensionPixelSize(R.dimen.list_bj_profile_photo_size)).centerCrop()
                    .placeholder(R.drawable.pop_profile_img).networkPolicy(NetworkPolicy.NO_CACHE)
                    .into(holder.photo_IV);
            AppController.Debug("Adapter_MainList_BJ - profile Path : " + data.photo_url);
        } else {
            // Cancelling first stops a load started for this holder's previous position from
            // replacing the default picture later.
            Picasso.get().cancelRequest(holder.photo_IV);
            holder.photo_IV.setImageResource(R.drawable.pop_profile_img);
        }
    }

	public void setEdit(boolean isEdit) {
		editMode = isEdit;

		// A full rebind is needed because every visible row's checkbox visibility depends on
		// editMode.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
        // Must name the same list as onBindViewHolder for each code, or bind would index past the
        // end of a shorter list.
        if(listType == 6002){

            return AppController.getInstance().getFavorite_BJ_Datas().size();

        }else if(listType == 6003){


            return AppController.getInstance().getLast_BJ_Datas().size();


        }else if(listType == 8003){

            return AppController.getInstance().getSearch_datas().searchBJDatas.size();

        }else if(listType == 4011){

            return AppController.getInstance().getList_VeteranBJ_Datas().size();

        }else if(listType == 4012) {
            return AppController.getInstance().getList_NewBJ_Datas().size();
        }

		return 0;
	}
}
