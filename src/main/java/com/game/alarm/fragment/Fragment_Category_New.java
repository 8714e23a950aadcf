/*
 * Shows the game categories in a grid and opens a category's page on tap. The category request
 * starts as soon as the view is created. A successful response replaces the categories list and
 * adapter data, and is stored in ACache under the request URL if nothing is stored there yet. A
 * failure while the grid is empty falls back to that stored copy or offers a retry. Type 1
 * categories open the paged game list with title and category_id arguments; other types open the
 * collection detail screen.
 */
package com.game.alarm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.game.alarm.R;
import com.game.alarm.adapter.CategoryNewGridAdapter;
import com.game.alarm.base.BaseFragment;
import com.game.alarm.beans.CategoryNewBean;
import com.game.alarm.cache.ACache;
import com.game.alarm.http.HttpManager;
import com.game.alarm.http.SimpleRequestCallback;
import com.game.alarm.utils.Logout;
import com.game.alarm.utils.UtilsFragment;
import com.game.alarm.utils.UtilsJson;
import com.game.alarm.utils.UtilsUrl;
import com.game.alarm.widget.LoadingFrameView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Fragment_Category_New extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<GridView> {
    @BindView(R.id.fv_frame)
    LoadingFrameView fvFrame;
    @BindView(R.id.pull_grid)
    PullToRefreshGridView mPullGridView;
    @BindView(R.id.my_grid)
    GridView mGridView;
    CategoryNewGridAdapter categoryAdapter;
    /**
     * Items read by the click handler. The list starts empty so the adapter can be created before
     * data arrives, and each successful response replaces it.
     */
    List<CategoryNewBean.CategoryData> categories = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent; the grid adapter is rebuilt on every call.
        View view = inflater
                .inflate(R.layout.fragment_category_new, null);
        ButterKnife.bind(this, view);
        fvFrame.setProgressShown(true);
        categoryAdapter = new CategoryNewGridAdapter(getActivity(),
                categories);
        mGridView.setAdapter(categoryAdapter);
        mGridView.setOnItemClickListener(this);
        // Loads immediately rather than through loadData, which is empty here.
        loadCategories();
        return view;
    }


    public static Fragment_Category_New newInstance() {
        return new Fragment_Category_New();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.actionbar_left_view_click:
                // With no fragments on the back stack, back closes the whole activity; otherwise
                // only the top fragment is popped.
                if (getActivity().getSupportFragmentManager()
                        .getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    UtilsFragment.getInstance().popBackFragment(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void loadData(boolean visiable) {
    }

    @Override
    public void onNavigate(int destination, Bundle args) {
    }

    private void loadCategories() {
        Map<String, TreeMap<String, String>> map = UtilsUrl
                .buildNewCategoryRequest();
        for (final String url : map.keySet()) {
            // Cancels any earlier request before posting the category request.
            cancelRequest();
            HttpManager.postGson(url, map.get(url), CategoryNewBean.class,
                    new SimpleRequestCallback() {
                        @Override
                        public void onResponse(Object obj) {
                            handleCategoryResponse((CategoryNewBean) obj);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            super.onErrorResponse(error);
                            // The cache is read only while the view is alive and the grid is still
                            // empty; a failed refresh over existing rows changes nothing.
                            if (!isGone() && (categoryAdapter == null
                                    || categoryAdapter.isEmpty())) {
                                String cacheResult = ACache.get(getActivity())
                                        .getAsString(url);
                                // The cached string is the JSON written on success. When no bean
                                // comes back, the frame offers a retry instead.
                                CategoryNewBean categoryBean = UtilsJson.fromJson(cacheResult, CategoryNewBean.class);
                                if (categoryBean != null) {
                                    Logout.log(getLogTag(), "读取缓存：" + categoryBean.getData());
                                    categoryAdapter.updateData(categoryBean.getData());
                                    fvFrame.delayShowContainer(true);
                                } else {
                                    fvFrame.setRepeatRunnable(new Runnable() {
                                        @Override
                                        public void run() {
                                            fvFrame.setProgressShown(true);
                                            loadCategories();
                                        }
                                    });
                                }
                            }
                        }

                        public void handleCategoryResponse(CategoryNewBean obj) {
                            super.onResponse(obj);
                            if (!isGone()) {
                                // Status 1 means success; a null body or any other status is
                                // treated as no data.
                                if (obj != null && obj.getStatus() == 1) {
                                    Object cacheResult = ACache.get(getActivity())
                                            .getAsString(url);
                                    // The response is written only when the URL has no cached
                                    // string yet, so an existing entry is not overwritten by newer
                                    // data.
                                    if (cacheResult == null) {
                                        Logout.log(getLogTag(), "保存缓存");
                                        // cached for three days (in seconds)
                                        ACache.get(getActivity()).put(url, UtilsJson.toJson(obj),
                                                259200);
                                    }
                                    // Reassigning categories keeps the click handler's indexes in
                                    // step with the adapter rows from this response.
                                    categories = obj.getData();
                                    categoryAdapter.updateData(categories);
                                    fvFrame.delayShowContainer(true);
                                } else {
                                    // A failure status over an empty grid shows the empty view,
                                    // and tapping it reloads; over existing rows nothing changes.
                                    if (categoryAdapter == null
                                            || categoryAdapter.isEmpty()) {
                                        fvFrame.setEmptyShown(true);
                                        fvFrame
                                                .setEmptyListener(new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(View v) {
                                                        loadCategories();
                                                    }
                                                });
                                    }
                                }

                                // Ends the pull-down gesture started by onPullDownToRefresh.
                                mPullGridView.onRefreshComplete();
                            }
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Pull-down reloads all categories; pull-up does nothing because the grid is not paged.
        loadCategories();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position indexes categories directly, with no header offset as in the game list.
        String category_id = categories.get(position).getId();
        String title = categories.get(position).getName();
        String show_num = categories.get(position).getCount();
        int type = categories.get(position).getType();
        Bundle bundle = new Bundle();
        // Type 1 passes the title and category_id keys that Fragment_Category_Game reads from its
        // arguments.
        if (1 == type) {
            bundle.putString("title", title);
            bundle.putString("category_id", category_id);
            Logout.log(getLogTag(), "id" + category_id);
            UtilsFragment.getInstance().addFragment(getActivity(),
                    Fragment_Category_Game.newInstance(),
                    true, bundle);
        } else {
            // Any other type passes id, count and name straight to the collection detail factory.
            UtilsFragment.getInstance().addFragment(getActivity(),
                    Fragment_Collect_Detail_New
                            .newInstance(category_id, show_num, title), true);
        }
    }
}
