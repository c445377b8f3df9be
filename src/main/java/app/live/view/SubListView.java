/*
 * Builds a category list with section headers in the dialog sub-list layout. Each parent category
 * in the shared make-room data becomes a header at its start position. SectionedAdapter
 * interleaves those headers with the rows of a CategoryAdapter that receives the caller's handler.
 * The data is read once here, so later changes only appear in a newly built view.
 */
package app.live.view;

import androidx.recyclerview.widget.DividerItemDecoration;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppController;
import app.core.CategoryAdapter;
import app.core.SectionedAdapter;
import net.selrivo.live.R;

public class SubListView extends LinearLayout {
    Context context;
    Handler handler;

    public SubListView(Context context, Handler handler) {
        super(context);

        this.context = context;
        this.handler = handler;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_dialog_sub_list, this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.Dialog_subList_RV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.scrollToPosition(0);

        recyclerView.setLayoutManager(layoutManager);

        // Orientation 1 is vertical, so a divider line is drawn between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, 1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        CategoryAdapter adapter = new CategoryAdapter(context, handler);

        // The empty array only fixes the element type for toArray, which allocates a new array of
        // the right size.
        SectionedAdapter.Section[] dummy = {};
        List<SectionedAdapter.Section> sections = new ArrayList<SectionedAdapter.Section>();

        // Each parent adds a header at startPosition, an index into the CategoryAdapter rows,
        // labelled with its name. For example, parents starting at 0 and 4 put headers before rows
        // 0 and 4.
        for(int i = 0; i < AppController.getInstance().getMAKE_ROOM().categoryParentDatas.size(); i++){
            sections.add(new SectionedAdapter.Section(AppController.getInstance().getMAKE_ROOM().categoryParentDatas.get(i).startPosition, AppController.getInstance().getMAKE_ROOM().categoryParentDatas.get(i).name));
        }

       // Headers are inflated from the section row layout, and their text is set through the given
       // text view id.
       SectionedAdapter sectionedAdapter = new SectionedAdapter(context,
                R.layout.row_cate_section,
                R.id.cate_section_TV,
                adapter);

        sectionedAdapter.setSections(sections.toArray(dummy));

        recyclerView.setAdapter(sectionedAdapter);
    }
}
