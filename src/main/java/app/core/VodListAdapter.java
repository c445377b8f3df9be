/*
 * Shows VOD thumbnail rows for one of three lists held by AppController: favorite, purchased or
 * last watched, chosen by listType. The constructor computes row and thumbnail sizes once from
 * dimension resources. Those sizes are applied when rows are inflated and holders are built.
 * Binding reads the item at the position and sets the checkbox, adult blur, counters and badges.
 * It also tags the clickable views with the position, and a click then opens a web page through
 * AppController, sends a Handler message or shows an InviteDialog. setEdit toggles checkbox
 * visibility and rebinds every row.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.live.view.InviteDialog;
import net.selrivo.live.R;

public class VodListAdapter extends RecyclerView.Adapter<VodListAdapter.VodViewHolder> {
	/**
	 * Only these three codes select a list; any other listType makes getItemCount return 0.
	 */
	public static final int VOD_LIST_TYPE_FAVORITE = 1;
	public static final int VOD_LIST_TYPE_PURCHASED = 3;
	public static final int VOD_LIST_TYPE_LAST = 4;

	private Context context;

	private Handler handler;
	private int listType = VOD_LIST_TYPE_FAVORITE;

	boolean editMode = false;

	/**
	 * Set in the constructor and read when holders are created, so every row and thumbnail uses
	 * the same size.
	 */
	int itemHeight = 0, itemWidth, leftMargin, topMargin;

	public VodListAdapter(Context context, Handler handler, int listType) {
		this.context = context;

		// leftMargin is used as the bottom margin of the last row; topMargin goes above every row.
		leftMargin = (int) context.getResources().getDimensionPixelSize(R.dimen.listLeftMargin);
		topMargin = (int) context.getResources().getDimensionPixelSize(R.dimen.listTopMargin);
		int offset = context.getResources().getDimensionPixelSize(R.dimen.dp_1);

		this.handler = handler;

		itemHeight = context.getResources().getDimensionPixelSize(R.dimen.listHeight);
		// Integer multiply, then float divide, truncated. For example, a height of 265 px gives
		// 265 * 4 = 1060, and 1060 / 2.65 = 400 px wide.
		itemWidth = (int) (itemHeight * 4 / 2.65f);
		this.listType = listType;
	}

	/**
	 * Not static, because it reads itemWidth and itemHeight from the enclosing adapter instance.
	 */
	public final class VodViewHolder extends RecyclerView.ViewHolder {
		public FrameLayout back_FL, dragon_FL;
		public ImageView video_IV, check_IV, new_bj_IV, joinCount_IV, likeCount_IV, dragon_IV;
		public ImageView adult_IV;
		public ImageView blur_IV;
		public TextView title_TV, bj_TV;
		public TextView joinCount_TV, likeCount_TV, type_TV, charged_TV, duration_TV, level_TV;
		public TextView date_TV;
		public LinearLayout fanbook_LL, invite_LL;

		public VodViewHolder(View v) {
			super(v);
			video_IV = (ImageView) v.findViewById(R.id.row_main_list_video_IV);
			adult_IV = (ImageView) v.findViewById(R.id.row_main_list_video_19_IV);
			title_TV = (TextView) v.findViewById(R.id.row_main_list_video_title_TV);
			bj_TV = (TextView) v.findViewById(R.id.row_main_list_video_bj_TV);
			joinCount_TV = (TextView) v.findViewById(R.id.row_main_list_video_joinCount_TV);
			likeCount_TV = (TextView) v.findViewById(R.id.row_main_list_video_likeCount_TV);
			joinCount_IV = (ImageView) v.findViewById(R.id.row_main_list_video_joinCount_IV);
			likeCount_IV = (ImageView) v.findViewById(R.id.row_main_list_video_likeCount_IV);
			back_FL = (FrameLayout) v.findViewById(R.id.row_main_list_video_FL);
			type_TV = (TextView) v.findViewById(R.id.row_main_list_video_broadcast_type_TV);
			charged_TV = (TextView) v.findViewById(R.id.row_main_list_video_charged_type_TV);
			fanbook_LL = (LinearLayout) v.findViewById(R.id.row_main_list_fanbook_LL);
			check_IV = (ImageView) v.findViewById(R.id.row_main_list_video_check_IV);
			new_bj_IV = (ImageView) v.findViewById(R.id.row_main_list_new_bj_IV);
			duration_TV = (TextView) v.findViewById(R.id.row_main_list_video_duration_TV);

			dragon_FL = (FrameLayout) v.findViewById(R.id.row_dragon_FL);
			dragon_IV = (ImageView) v.findViewById(R.id.row_main_list_dragon_IV);

			// The casts succeed only if the thumbnail and blur views sit in a FrameLayout. Both
			// get the same size, so the blur overlay exactly covers the thumbnail.
			FrameLayout.LayoutParams videoParam = (FrameLayout.LayoutParams) video_IV.getLayoutParams();
			videoParam.width = itemWidth;
			videoParam.height = itemHeight;
			video_IV.setLayoutParams(videoParam);
			blur_IV = (ImageView) v.findViewById(R.id.row_main_list_blur_IV);

			FrameLayout.LayoutParams blurParam = (FrameLayout.LayoutParams) blur_IV.getLayoutParams();
			blurParam.width = itemWidth;
			blurParam.height = itemHeight;
			blur_IV.setLayoutParams(blurParam);

			invite_LL = (LinearLayout) v.findViewById(R.id.row_main_list_invite_LL);
			date_TV = (TextView) v.findViewById(R.id.row_main_list_video_date_vod_TV);
		}

	}

	@Override
	public VodListAdapter.VodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View vodListRow = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_main_list_vod, parent, false);
		// Inflating with the RecyclerView as parent gives RecyclerView.LayoutParams, so this cast
		// holds; each row gets a fixed height and top margin.
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) vodListRow.getLayoutParams();
		params.height = itemHeight;
		params.topMargin = topMargin;

		vodListRow.setLayoutParams(params);
		return new VodViewHolder(vodListRow);
	}

	@Override
	public void onBindViewHolder(final VodViewHolder holder, final int position) {
		AppController.Debug("Adapter_MainList_Video - onBindViewHolder(position) : " + position);
		final SearchLiveItem data;

		if (listType == VOD_LIST_TYPE_FAVORITE) {
			data = AppController.getInstance().getFavorite_VOD_Datas().get(position);

			// Only the last row gets the extra bottom margin; other rows reset it because recycled
			// holders may carry it from a former last row.
			if (position == AppController.getInstance().getFavorite_VOD_Datas().size() - 1)
				applyLastItemMargin(holder);
			else
				clearBottomMargin(holder);

			// Set on every bind since recycled holders keep the previous visibility.
			if (!editMode)
				holder.check_IV.setVisibility(View.GONE);
			else
				holder.check_IV.setVisibility(View.VISIBLE);

		} else if (listType == VOD_LIST_TYPE_PURCHASED) {
			data = AppController.getInstance().getPurchase_VOD_Datas().get(position);

			if (position == AppController.getInstance().getPurchase_VOD_Datas().size() - 1)
				applyLastItemMargin(holder);
			else
				clearBottomMargin(holder);

			if (!editMode)
				holder.check_IV.setVisibility(View.GONE);
			else
				holder.check_IV.setVisibility(View.VISIBLE);

		} else if (listType == VOD_LIST_TYPE_LAST) {
			data = AppController.getInstance().getLast_VOD_Datas().get(position);

			if (position == AppController.getInstance().getLast_VOD_Datas().size() - 1)
				applyLastItemMargin(holder);
			else
				clearBottomMargin(holder);

			if (!editMode)
				holder.check_IV.setVisibility(View.GONE);
			else
				holder.check_IV.setVisibility(View.VISIBLE);
		} else {
			data = null;
		}

		if (data == null)
			return;

		if (listType == VOD_LIST_TYPE_FAVORITE || listType == VOD_LIST_TYPE_PURCHASED || listType == VOD_LIST_TYPE_LAST) {
			// The checked state is stored on the item, so it follows the entry rather than the
			// reused holder.
			if (data.isSelect)
				holder.check_IV.setImageResource(R.drawable.btn_edit_thumbnail_checked);
			else
				holder.check_IV.setImageResource(R.drawable.btn_edit_thumbnail_unchecked);

		}

		// Click handlers read the position from these tags, so the tags are rewritten on every
		// bind to match the holder's current position.
		holder.fanbook_LL.setTag(position);
		holder.back_FL.setTag(position);


		// Only the exact string "Y" marks adult content. The blur overlay appears only when the
		// app-wide isBlur setting is on, while the adult badge shows either way.
		if (data.adult.equals("Y")) {
			if (AppController.getInstance().getAppData().isBlur) {
				// The shared blur image is loaded only when its URL is non-empty; otherwise the
				// overlay is shown with whatever image it already has.
				if (AppController.getInstance().getAppData().blur_url.length() > 0) {
					Picasso.get().load(AppController.getInstance().getAppData().blur_url).fit().centerCrop()
							.placeholder(R.drawable.sum_mozaic_and)
							.into(holder.blur_IV);
				}
				holder.blur_IV.setVisibility(View.VISIBLE);
			} else {
				holder.blur_IV.setVisibility(View.GONE);
			}
			holder.adult_IV.setVisibility(View.VISIBLE);
		} else {
			holder.blur_IV.setVisibility(View.GONE);
			holder.adult_IV.setVisibility(View.GONE);

		}


		holder.bj_TV.setText(data.bjNick);

		holder.joinCount_TV.setText(data.viewCount + "");
		holder.likeCount_TV.setText(data.likeCount + "");

		if (data.thumnail_path != null && data.thumnail_path.length() > 0) {
			Picasso.get().load(data.thumnail_path).fit().centerCrop()
					.placeholder(R.drawable.images_non)
					.into(holder.video_IV);

		} else {
			// Cancelling stops a pending load from the holder's previous position from replacing
			// the placeholder.
			Picasso.get().cancelRequest(holder.video_IV);
			holder.video_IV.setImageResource(R.drawable.images_non);
		}
		holder.title_TV.setText(data.title);

		// Re-reads the list at click time, using the tagged position. It builds a ChatUserData
		// holding only bjKey and passes it to moveWebPage with "P".
		holder.fanbook_LL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<SearchLiveItem> datas;
				ChatUserData userData=new ChatUserData();

				if (listType == VOD_LIST_TYPE_FAVORITE) {
					datas = AppController.getInstance().getFavorite_VOD_Datas();
					userData.bjKey=datas.get((int) v.getTag()).bjKey;
				} else if (listType == VOD_LIST_TYPE_LAST) {
					datas = AppController.getInstance().getLast_VOD_Datas();
					userData.bjKey=datas.get((int) v.getTag()).bjKey;
				} else if (listType == VOD_LIST_TYPE_PURCHASED) {
					datas = AppController.getInstance().getPurchase_VOD_Datas();
					userData.bjKey=datas.get((int) v.getTag()).bjKey;
				}

				AppController.moveWebPage(context,"P",userData);
			}
		});

		holder.back_FL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 2060: video item clicked, arg1 carries the position
				handler.sendMessage(handler.obtainMessage(2060, (int) v.getTag(), 0));
			}
		});

		// Entries with newTag below 8 get the badge; for example, 3 shows it and 8 hides it.
		if (data.newTag < 8) {
			holder.new_bj_IV.setVisibility(View.VISIBLE);
		} else {
			holder.new_bj_IV.setVisibility(View.GONE);
		}

		// price is parsed as a decimal int. Null, empty or "0" hides the paid label, "500" shows
		// it, and text that is not a number throws NumberFormatException.
		if (data.price != null && data.price.length() > 0 && Integer.parseInt(data.price) > 0) {
			holder.charged_TV.setVisibility(View.VISIBLE);
		} else {
			holder.charged_TV.setVisibility(View.GONE);
		}

		// deviceType 1 or 2 gets the mobile label; every other value, 0 included, gets the PC
		// label.
		if (data.deviceType == 2 || data.deviceType == 1)
			holder.type_TV.setText(R.string.vod_broadcast_type_mobile);
		else
			holder.type_TV.setText(R.string.vod_broadcast_type_pc);

		holder.duration_TV.setText(data.duration);
		holder.date_TV.setText(AppController.getVodDate(data.date));

		if (data.dragonCount > 0) {
			holder.dragon_FL.setVisibility(View.VISIBLE);
			holder.dragon_IV.setVisibility(View.VISIBLE);
		} else {
			holder.dragon_FL.setVisibility(View.GONE);
			holder.dragon_IV.setVisibility(View.GONE);
		}

		bindInviteView(holder, data);
	}

	private void bindInviteView(final VodViewHolder holder, final SearchLiveItem data) {
		// The global isInvite flag decides the button. The dialog gets the item from this bind, so
		// a recycled holder's listener is replaced on the next bind.
		if (AppController.getInstance().isInvite) {
			holder.invite_LL.setVisibility(View.VISIBLE);
			holder.invite_LL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InviteDialog dialog = new InviteDialog(context, handler, data);
					dialog.show();
				}
			});
		} else {
			holder.invite_LL.setVisibility(View.GONE);
		}
	}

	private void clearBottomMargin(VodViewHolder holder) {
		// The cast succeeds only when back_FL is the row root that the RecyclerView holds.
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.back_FL.getLayoutParams();
		params.bottomMargin = 0;

		holder.back_FL.setLayoutParams(params);
	}

	private void applyLastItemMargin(VodViewHolder holder) {
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.back_FL.getLayoutParams();
		// leftMargin is reused as the bottom spacing after the final row.
		params.bottomMargin = leftMargin;

		holder.back_FL.setLayoutParams(params);
	}


	public void setEdit(boolean isEdit) {
		AppController.Debug("Adapter_MainList_Video - setEdit(isEdit) : " + isEdit);
		editMode = isEdit;

		// A full rebind is needed because every row's checkbox visibility depends on editMode.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Must name the same list as onBindViewHolder for each type, since bind indexes that list
		// by position.
		if (listType == VOD_LIST_TYPE_FAVORITE) {
			return AppController.getInstance().getFavorite_VOD_Datas().size();
		} else if (listType == VOD_LIST_TYPE_PURCHASED) {
			return AppController.getInstance().getPurchase_VOD_Datas().size();
		} else if (listType == VOD_LIST_TYPE_LAST) {
			return AppController.getInstance().getLast_VOD_Datas().size();
		}

		return 0;
	}
}
