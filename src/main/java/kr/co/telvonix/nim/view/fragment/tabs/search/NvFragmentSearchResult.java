/*
 * Shows search results in an expandable list whose groups stay open. onCreate makes a Glide
 * request manager, and initializeView hands it to the adapter. setData pushes results into that
 * adapter and expands every group, but does nothing if it is called before initializeView has
 * created the adapter. Child taps go to the listener set through setClickListener, along with the
 * group's entity type and the tapped child.
 */
package kr.co.telvonix.nim.view.fragment.tabs.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.util.List;

import kr.co.telvonix.nim.R;
import kr.co.telvonix.nim.adapter.NvAdapterSearchList;
import kr.co.telvonix.nim.view.base.NvFragmentBase;
import kr.co.telvonix.nim.view.base.impl.NvImplementSearchView;
import kr.co.telvonix.nim.view.view.SearchEditText;

public class NvFragmentSearchResult extends NvFragmentBase {

    private ExpandableListView searchListView;

    /**
     * Null until initializeView runs; setData checks for this before using it.
     */
    NvAdapterSearchList searchListAdapter;
    NvImplementSearchView.OnSearchClickListener clickListener;

    public RequestManager mGlideRequestManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGlideRequestManager = Glide.with(getActivity());
    }

    public void setClickListener(NvImplementSearchView.OnSearchClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void initializeView(View view) {

        searchListView = (ExpandableListView) view.findViewById(R.id.search_list_view);
        searchListView.setClickable(true);
        searchListAdapter = new NvAdapterSearchList(getActivity(), mGlideRequestManager);


        searchListView.setAdapter(searchListAdapter);
        searchListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Without a listener taps are ignored; returning false leaves the tap to the
                // list's default handling.
                if (clickListener != null) {
                    clickListener.onClick(searchListAdapter.getGroup(i).getEntity_type(), searchListAdapter.getChild(i, i1));
                }
                return false;
            }
        });


        searchListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

                //클릭 이벤트 무시(닫힘 방지)
                return true;
            }
        });
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.search_list_root;
    }

    @Override
    protected void onAttachActivity(FragmentActivity activity) {

    }

    public void setData(List<SearchEditText.SearchResult> dataList) {
        if (searchListAdapter != null) {
            searchListAdapter.setData(dataList);
            // Expands group indices 0 to size-1, so two results open groups 0 and 1; the group
            // click handler then keeps them from collapsing.
            for (int i = 0; i < dataList.size(); i++) {
                searchListView.expandGroup(i);
            }
        }
    }
}
