/*
 * Wraps another RecyclerView adapter and inserts header rows at positions set through setSections.
 * Positions the RecyclerView uses ("sectioned") are mapped back to the wrapped adapter's positions
 * before ids, view types and binding are delegated. View type 0 is kept for headers, so wrapped
 * view types are shifted up by one and shifted back when creating holders. An observer on the
 * wrapped adapter forwards its change notifications and records whether it has any items. When it
 * has none, the whole list reports zero rows, headers included.
 */
package app.core;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Comparator;

import net.selrivo.live.R;

public class SectionedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private int headerLayoutId;
	private int titleViewId;
	private RecyclerView.Adapter wrappedAdapter;

	/**
	 * Keyed by sectioned position. setSections appends keys in ascending order, so valueAt(i)
	 * walks the headers from top to bottom, which both position-mapping loops rely on.
	 */
	private SparseArray<Section> sectionHeaders;

	private LayoutInflater layoutInflater;
	private final Context context;
	/**
	 * Starts true and is updated only when the wrapped adapter sends a notification.
	 */
	private boolean hasData = true;

	public SectionedAdapter(Context context, int headerLayoutId, int titleViewId, RecyclerView.Adapter wrappedAdapter) {
		sectionHeaders = new SparseArray<Section>();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.headerLayoutId = headerLayoutId;
		this.titleViewId = titleViewId;
		this.wrappedAdapter = wrappedAdapter;
		this.context = context;

		wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

			@Override
			public void onChanged() {
				SectionedAdapter.this.hasData = SectionedAdapter.this.wrappedAdapter.getItemCount() > 0;
				SectionedAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				SectionedAdapter.this.hasData = SectionedAdapter.this.wrappedAdapter.getItemCount() > 0;
				SectionedAdapter.this.notifyItemRangeChanged(positionStart, itemCount);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				SectionedAdapter.this.hasData = SectionedAdapter.this.wrappedAdapter.getItemCount() > 0;
				SectionedAdapter.this.notifyItemRangeInserted(positionStart, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				SectionedAdapter.this.hasData = SectionedAdapter.this.wrappedAdapter.getItemCount() > 0;
				SectionedAdapter.this.notifyItemRangeRemoved(positionStart, itemCount);
			}
		});
	}

	@Override
	public int getItemCount() {
		// With 5 wrapped items and 2 sections this gives 7; with no wrapped items it is 0 even if
		// sections exist.
		return hasData ? (wrappedAdapter.getItemCount() + sectionHeaders.size()) : 0;
	}

	@Override
	public long getItemId(int position) {
		// Section headers get ids counting down from Integer.MAX_VALUE
		return isSectionHeaderPosition(position)
				? Integer.MAX_VALUE - sectionHeaders.indexOfKey(position)
				: wrappedAdapter.getItemId(sectionedPositionToPosition(position));
	}

	/**
	 * Adds one for each header whose wrapped position is at or before the given one. For sections
	 * at 0 and 3, position 3 passes both headers, so the offset is 2 and the result is 5.
	 */
	public int positionToSectionedPosition(int position) {
		int offset = 0;
		for (int i = 0; i < sectionHeaders.size(); i++) {
			if (sectionHeaders.valueAt(i).position > position) {
				break;
			}
			++offset;
		}
		return position + offset;
	}

	/**
	 * Subtracts one for each header at or above the given row. With headers at sectioned 0 and 4,
	 * row 5 passes both, so the result is 3; a header row itself maps to NO_POSITION.
	 */
	public int sectionedPositionToPosition(int sectionedPosition) {
		if (isSectionHeaderPosition(sectionedPosition)) {
			return RecyclerView.NO_POSITION;
		}

		int offset = 0;
		for (int i = 0; i < sectionHeaders.size(); i++) {
			if (sectionHeaders.valueAt(i).sectionedPosition > sectionedPosition) {
				break;
			}
			--offset;
		}
		return sectionedPosition + offset;
	}

	public boolean isSectionHeaderPosition(int position) {
		return sectionHeaders.get(position) != null;
	}

	@Override
	public int getItemViewType(int position) {
		// Wrapped types are shifted by +1 so they can never collide with the header type 0.
		return isSectionHeaderPosition(position) ? 0 : wrappedAdapter.getItemViewType(sectionedPositionToPosition(position)) + 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == 0) {
			final View view = LayoutInflater.from(context).inflate(headerLayoutId, parent, false);
			return new SectionHeaderViewHolder(view, titleViewId);
		} else {
			// Undo the +1 shift so the wrapped adapter sees its own view type.
			RecyclerView.ViewHolder holder = wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
			return holder;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (isSectionHeaderPosition(position)) {
			((SectionHeaderViewHolder) holder).title.setText(sectionHeaders.get(position).title);		
			// The divider above a header is hidden only when the header is the very first row.
			if (position == 0) {
				((SectionHeaderViewHolder) holder).top_line_TV.setVisibility(View.GONE);
			}else
				((SectionHeaderViewHolder) holder).top_line_TV.setVisibility(View.VISIBLE);

		} else {
			wrappedAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
		}
	}

	/**
	 * Sorts the passed array in place by wrapped position, then gives each header a sectioned
	 * position equal to its wrapped position plus the number of headers before it. For wrapped
	 * positions 0 and 3 this gives 0 and 4. Two sections at the same position become adjacent
	 * headers, because Arrays.sort on objects is stable.
	 */
	public void setSections(Section[] sections) {
		sectionHeaders.clear();

		Arrays.sort(sections, new Comparator<Section>() {

			@Override
			public int compare(Section o, Section o1) {
				return (o.position == o1.position) ? 0 : ((o.position < o1.position) ? -1 : 1);
			}
		});

		int offset = 0;
		for (Section section : sections) {
			section.sectionedPosition = section.position + offset;
			sectionHeaders.append(section.sectionedPosition, section);
			++offset;
		}

		notifyDataSetChanged();
	}

	public static class SectionHeaderViewHolder extends  RecyclerView.ViewHolder {
		public TextView title;
		public TextView top_line_TV;

		/**
		 * The header layout must contain a view with the cate_top_line_TV id; otherwise
		 * top_line_TV is null when a header is bound.
		 */
		public SectionHeaderViewHolder(View view, int mTextViewId) {
			super(view);
			title = (TextView) view.findViewById(mTextViewId);
			top_line_TV = (TextView) view.findViewById(R.id.cate_top_line_TV);
		}
	}

	public static class Section {
		/**
		 * Position in the wrapped adapter's terms; sectionedPosition is filled in by setSections.
		 */
		int position;
		int sectionedPosition;
		CharSequence title;

		public Section(int position, CharSequence title) {
			this.position = position;
			this.title = title;
		}

		public CharSequence getTitle() {
			return title;
		}
	}
}
