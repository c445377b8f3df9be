/*
 * Displays the send-item list held by the AppController singleton in a RecyclerView. Each cell is
 * sized from a screen size value and a span count picked by device type and orientation, and its
 * image is loaded with Picasso. The item count and every bind read that shared list directly, so
 * it must be filled before layout and the adapter notified when it changes. getType turns a
 * category number into a start index in the same list, and setPortrait flips orientation and
 * rebinds all rows.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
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

import net.selrivo.live.R;

public class LiveItemAdapter extends RecyclerView.Adapter<LiveItemAdapter.LiveItemHolder>{

    private Context context;
    private Handler handler;

    /**
     * Set once at construction: true gives square grid cells derived from screen size with no
     * divider, and false gives fixed strip cells with a visible right divider and a black
     * background.
     */
    private boolean isGrid;

    /**
     * Read on every bind to pick the span and the screen size value; change it through setPortrait
     * so existing rows are rebound.
     */
    boolean isPortrait = true;

    public LiveItemAdapter(Context c, Handler h, boolean grid) {
        this.context = c;
        this.handler = h;
        isGrid = grid;
    }

    @Override
    public LiveItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // 새로운 뷰 할당
        View view = inflater.inflate(R.layout.row_live_item, parent, false);
        return new LiveItemHolder(view);
    }


    @Override
    public int getItemCount() {
        return AppController.getInstance().getSendItemDatas().size();
    }

    /**
     * Returns where a category starts in the send-item list by summing the sizes of the earlier
     * groups, treating the list as goldcon entries, then sticon entries, then adult sticon
     * entries. Each result is clamped to the last index: with 10 goldcons, 5 sticons and 4 adult
     * sticons, type 3 gives 15 when the list holds 20 items but 11 when it holds 12. Type 1 and
     * unknown types give 0, and an empty list makes types 2 to 4 return -1.
     */
    public int getType (int type, boolean isLandscape) {

        AppController.Debug("Adapter_NewLive_Item - setType(type) : " + type);

        int position = 0;

        switch (type) {

            case 1:
                    position = 0;
                break;

            case 2:
                if(AppController.getInstance().getLiveGoldconDatas().size() <= AppController.getInstance().getSendItemDatas().size() - 1) {
                    position =  AppController.getInstance().getLiveGoldconDatas().size();
                } else {
                    position = AppController.getInstance().getSendItemDatas().size() - 1;
                }
                break;

            case 3:
                if(AppController.getInstance().getLiveGoldconDatas().size() + AppController.getInstance().getLiveSticonDatas().size() <= AppController.getInstance().getSendItemDatas().size() - 1) {
                    position =  AppController.getInstance().getLiveSticonDatas().size() + AppController.getInstance().getLiveGoldconDatas().size();

                } else {
                    position = AppController.getInstance().getSendItemDatas().size() - 1;
                }

                break;

            case 4:

                if(AppController.getInstance().getLiveGoldconDatas().size() + AppController.getInstance().getLiveSticonDatas().size() + AppController.getInstance().getLiveSticonAdultDatas().size() <= AppController.getInstance().getSendItemDatas().size() - 1) {
                    position = AppController.getInstance().getLiveSticonAdultDatas().size() + AppController.getInstance().getLiveSticonDatas().size() + AppController.getInstance().getLiveGoldconDatas().size();

                } else {
                    position = AppController.getInstance().getSendItemDatas().size() - 1;
                }

                break;

        }

        AppController.Debug("Adapter_NewLive_Item - setType(position) : " + position);
        AppController.Debug("Adapter_NewLive_Item - setType(getSendItemDatas.size) : " + AppController.getInstance().getSendItemDatas().size());

        return position;
    }


    /**
     * Binding works in three steps: size the cell and image view, style the gold label, then load
     * or hide the image. Every lookup goes to the shared send-item list by position, so that list
     * must not change between getItemCount and binding without a notify.
     */
    @Override
    public void onBindViewHolder(LiveItemHolder holder, int position) {

        AppController.Debug("Adapter_NewLive_Item - onBindViewHolder(position) : " + position);

        ViewGroup.LayoutParams mainLp = holder.main_FL.getLayoutParams();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.item_IV.getLayoutParams();

        // Columns per row are 3 in portrait or 6 in landscape on phones, and 5 or 8 on tablets.
        // Grid cell sizes and type 0 decode sizes divide a screen size value by this span.
        int span = 3;


        if(!AppController.getInstance().isTablet) {
            // 폰
            if (isPortrait) {
                span = 3;
            } else {
                span = 6;
            }
        } else {
            // 태블릿
            if(isPortrait) {
                span = 5;
            } else {
                span = 8;
            }
        }

        int mainWidth = 0;
        int mainHeight = 0;
        int imgWidth = 0;
        int imgHeight = 0;

        // Grid cells are square, with a side of getScreenSize(0) in portrait or getScreenSize(1)
        // in landscape divided by span, e.g. 1080 / 3 = 360. The image is that side minus size_5
        // wide and that side minus size_27 tall.
        if(isGrid) {
            if(isPortrait) {
                mainWidth = AppController.getInstance().getScreenSize(0) / span;
                mainHeight = AppController.getInstance().getScreenSize(0) / span;

                imgWidth = AppController.getInstance().getScreenSize(0) / span - context.getResources().getDimensionPixelSize(R.dimen.size_5);
                imgHeight = mainHeight - context.getResources().getDimensionPixelSize(R.dimen.size_27);

            } else {
                mainWidth = AppController.getInstance().getScreenSize(1) / span;
                mainHeight = AppController.getInstance().getScreenSize(1) / span;

                imgWidth = AppController.getInstance().getScreenSize(1) / span - context.getResources().getDimensionPixelSize(R.dimen.size_5);
                imgHeight = mainHeight - context.getResources().getDimensionPixelSize(R.dimen.size_27);
            }

            holder.right_Line_TV.setVisibility(View.INVISIBLE);

            // Type 0 entries worth 1000 gold or more get the yellow frame and yellow text. The
            // else branch resets both, which recycled holders need so a plain row does not inherit
            // an earlier highlight.
            if(AppController.getInstance().getSendItemDatas().get(position).type == 0 && AppController.getInstance().getSendItemDatas().get(position).gold >= 1000) {
                holder.main_gold_LL.setBackgroundResource(R.drawable.box_yellow_line_item);
                holder.item_TV.setTextColor(Color.parseColor("#fee222"));
            } else {
                holder.main_gold_LL.setBackgroundColor(0);
                holder.item_TV.setTextColor(Color.parseColor("#ffffff"));
            }

        } else {

            // Strip cells are a fixed square of row_sendGoldRvHeight. Type 0 images are square at
            // that height minus size_27, and other types are the width minus size_5 by the height
            // minus size_27.
            mainWidth = context.getResources().getDimensionPixelSize(R.dimen.row_sendGoldRvHeight);
            mainHeight = context.getResources().getDimensionPixelSize(R.dimen.row_sendGoldRvHeight);

            if(AppController.getInstance().getSendItemDatas().get(position).type == 0) {
                imgWidth = mainHeight - context.getResources().getDimensionPixelSize(R.dimen.size_27);
            } else {
                imgWidth = mainWidth - context.getResources().getDimensionPixelSize(R.dimen.size_5);
            }

            imgHeight = mainHeight - context.getResources().getDimensionPixelSize(R.dimen.size_27);

            holder.right_Line_TV.setVisibility(View.VISIBLE);

            if(AppController.getInstance().getSendItemDatas().get(position).type == 0 && AppController.getInstance().getSendItemDatas().get(position).gold >= 1000) {
                holder.main_gold_LL.setBackgroundResource(R.drawable.box_yellow_line_item);
                holder.item_TV.setTextColor(Color.parseColor("#fee222"));
            } else {
                // Unlike grid mode, the non-highlighted strip background is black rather than
                // cleared to transparent.
                holder.main_gold_LL.setBackgroundColor(Color.BLACK);
                holder.item_TV.setTextColor(Color.parseColor("#ffffff"));
            }

        }

        // Runs after the mode branch so that a zero price can override the divider the branch just
        // showed. Nonzero gold is shown as text such as 500G, and the divider stays as the mode
        // branch set it.
        if(AppController.getInstance().getSendItemDatas().get(position).gold == 0) {
            holder.item_TV.setVisibility(View.INVISIBLE);
            holder.right_Line_TV.setVisibility(View.INVISIBLE);
        } else {
            holder.item_TV.setText(AppController.getInstance().getSendItemDatas().get(position).gold + "G");
            holder.item_TV.setVisibility(View.VISIBLE);
        }

        // Writes the computed sizes into the holder's layout params, replacing the one-third
        // defaults set in the holder constructor.
        lp.width = imgWidth;
        lp.height = imgHeight;

        mainLp.width = mainWidth;
        mainLp.height = mainHeight;

        holder.main_FL.setLayoutParams(mainLp);
        holder.item_IV.setLayoutParams(lp);

        holder.item_IV.invalidate();

        AppController.Debug("Adapter_NewLive_Item - onBindViewHolder(imgWidth) : " + imgWidth);
        AppController.Debug("Adapter_NewLive_Item - onBindViewHolder(" + position +")_imgPath : " + AppController.getInstance().getSendItemDatas().get(position).imgPath);

        // Type 0 images are decoded as a square of span-divided screen size minus size_27 with
        // centerCrop. The landscape grid uses getScreenSize(1), and every other case, strip mode
        // included, uses getScreenSize(0). Other types are decoded at imgWidth by imgHeight with
        // centerInside so the whole picture fits.
        int margeSize = context.getResources().getDimensionPixelSize(R.dimen.size_27);


        // A null or empty path skips Picasso and only hides the image view.
        if(AppController.getInstance().getSendItemDatas().get(position).imgPath != null && AppController.getInstance().getSendItemDatas().get(position).imgPath.length() > 0) {

            if(AppController.getInstance().getSendItemDatas().get(position).type == 0) {

                if(isGrid && !isPortrait) {

                    Picasso.get().load(AppController.getInstance().getSendItemDatas().get(position).imgPath).resize(AppController.getInstance().getScreenSize(1) / span - margeSize, AppController.getInstance().getScreenSize(1) / span - margeSize).centerCrop().into(holder.item_IV);

                } else {

                    Picasso.get().load(AppController.getInstance().getSendItemDatas().get(position).imgPath).resize(AppController.getInstance().getScreenSize(0) / span - margeSize, AppController.getInstance().getScreenSize(0) / span - margeSize).centerCrop().into(holder.item_IV);

                }

            } else
                Picasso.get().load(AppController.getInstance().getSendItemDatas().get(position).imgPath).resize(imgWidth, imgHeight).centerInside().into(holder.item_IV);

            holder.item_IV.setVisibility(View.VISIBLE);

        } else {

            holder.item_IV.setVisibility(View.INVISIBLE);

        }

    }


    /**
     * A full rebind is needed because span and cell sizes are computed only in onBindViewHolder.
     */
    public void setPortrait(boolean isP) {
        this.isPortrait = isP;

        notifyDataSetChanged();
    }

    /**
     * Inner rather than static so the constructor can read dimensions through the adapter's
     * context. It presizes each new cell to a third of getScreenSize(0), which binding then
     * overwrites with the real sizes.
     */
    public final class LiveItemHolder extends RecyclerView.ViewHolder {

        public ImageView item_back_IV;
        public FrameLayout main_FL;
        public TextView title_TV;
        public ImageView item_IV;
        public ImageView select_IV;
        public TextView count_TV;
        public FrameLayout purchase_FL;
        public TextView item_TV;
        public FrameLayout gold_purchase_FL;

        // 우측선
        public TextView right_Line_TV;
        // 골드 아이템 배경 LinearLayout
        public LinearLayout main_gold_LL;

        public TextView weekendItem_TV;

        public LiveItemHolder(View itemView) {
            super(itemView);

            item_back_IV = (ImageView) itemView.findViewById(R.id.item_back_IV);

            main_FL = (FrameLayout) itemView.findViewById(R.id.live_main_FL);
            ViewGroup.LayoutParams lp = main_FL.getLayoutParams();
            lp.width = AppController.getInstance().getScreenSize(0) / 3;
            lp.height = AppController.getInstance().getScreenSize(0) / 3;
            main_FL.setLayoutParams(lp);

            title_TV = (TextView) itemView.findViewById(R.id.item_title_TV);

            item_IV = (ImageView) itemView.findViewById(R.id.live_item_IV);
            LinearLayout.LayoutParams iLp = (LinearLayout.LayoutParams) item_IV.getLayoutParams();

            iLp.width = AppController.getInstance().getScreenSize(0) / 3 - context.getResources().getDimensionPixelSize(R.dimen.size_5);
            iLp.height = AppController.getInstance().getScreenSize(0) / 3 - context.getResources().getDimensionPixelSize(R.dimen.size_27);

            item_IV.setLayoutParams(iLp);

            select_IV = (ImageView) itemView.findViewById(R.id.item_select_IV);
            count_TV = (TextView) itemView.findViewById(R.id.item_count_TV);
            purchase_FL = (FrameLayout) itemView.findViewById(R.id.live_item_purchase_FL);
            item_TV = (TextView) itemView.findViewById(R.id.live_item_TV);
            gold_purchase_FL = (FrameLayout) itemView.findViewById(R.id.live_gold_purchase_FL);

            right_Line_TV = (TextView) itemView.findViewById(R.id.live_item_rightLine_TV);

            main_gold_LL = (LinearLayout) itemView.findViewById(R.id.live_gold_main_LL);
        }
    }
}
