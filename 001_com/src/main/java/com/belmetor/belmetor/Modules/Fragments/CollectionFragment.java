/*
 * Base for list or grid screens: it binds a CustomAdapter to an AbsListView, shows lists through
 * showData, and tracks the created times of the first and last items as topLimit and bottomLimit.
 * Subclasses fetch data in requestDataParameters. They pass each result and its page parameters to
 * checkNextPage, which replaces the list for page 1 and appends to it for later pages. On resume
 * or pull-to-refresh, requestDataOnResume builds a time-range query from the limits. Scrolling to
 * the end while idle requests the next page when pagination is enabled.
 */
package com.belmetor.belmetor.Modules.Fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belmetor.belmetor.Modules.Adapters.CustomAdapter;
import com.belmetor.belmetor.Modules.Definitions.Definitions;
import com.belmetor.belmetor.Modules.Managers.DataManager.Models.BaseModel;
import com.belmetor.belmetor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectionFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    protected AbsListView collectionView;
    protected CustomAdapter currentAdapter;
    /**
     * This field hides the BaseFragment field of the same name. Methods in this class read and
     * write this one.
     */
    protected List<? extends BaseModel> currentDataList;
    protected TextView noDataTv;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected int currentOffset = 0;

    protected boolean enablePagination = false;
    /**
     * Created times of the first and last items shown. Zero until updateLimits has seen a
     * non-empty list.
     */
    protected long bottomLimit, topLimit;

    protected int currentScrollState, currentFirstVisibleItem, currentVisibleItemCount;
    /**
     * Cap on the items kept in memory when pages are appended.
     */
    static protected int MAX_ITEMS_PER_PAGE = 1000;
    int currentPage = 1;

    /**
     * Query keys for greater-than and less-than bounds on created time.
     */
    protected static String GREATER_THAN_KEY = "gt", LESS_THAN_KEY = "lt";

    public CollectionFragment() {}

    public long getTopLimit() {
        return topLimit;
    }

    public void setTopLimit(long topLimit) {
        this.topLimit = topLimit;
    }

    public long getBottomLimit() {
        return bottomLimit;
    }

    public void setBottomLimit(long bottomLimit) {
        this.bottomLimit = bottomLimit;
    }

    public boolean isEnablePagination() {
        return enablePagination;
    }

    public void setEnablePagination(boolean enablePagination) {
        this.enablePagination = enablePagination;
    }

    protected void initAdapter() {}

    protected void initializer() {
        super.initializer();

        // Subclasses create currentAdapter in initAdapter. It must exist before it is bound to the
        // view and before showData runs.
        initAdapter();

        if (collectionView != null) {

            collectionView.setAdapter(currentAdapter);
            collectionView.setOnItemClickListener(this);
            collectionView.setOnScrollListener(this);
        }
    }

    protected void inflateViews(View rootView) {

        noDataTv = (TextView)rootView.findViewById(R.id.noDataTv);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();

        requestDataOnResume();
    }

    protected void showData(List<? extends BaseModel> dataList) {

        currentDataList = dataList;
        currentAdapter.setCurrentData(currentDataList);
        currentAdapter.notifyDataSetChanged();

    }

    public void requestDataParameters(JSONObject parameters) {}

    protected void updateLimits(List<? extends BaseModel> dataList) {

        // An empty or null list leaves both limits unchanged.
        int dataCount = (dataList != null && dataList.size() > 0) ? dataList.size() : 0;
        if (dataCount > 0) {

            topLimit = dataList.get(0).getCreated();
            bottomLimit = dataList.get(dataCount - 1).getCreated();
        }
    }

    protected Definitions.typeUpdateListData obtainTypeUpdate(JSONObject parameters) {

        Definitions.typeUpdateListData updateList = Definitions.typeUpdateListData.noUpdate;
        try {

            // pageParameters stores the page as a string, and org.json's getInt parses it. A
            // missing key throws, the result stays noUpdate, and checkNextPage then changes
            // nothing.
            int page = parameters.getInt(Definitions.PAGE_KEY);

            // Page 1 replaces the list and page 2 or later appends. insertDataAtTop is never
            // returned here; only overrides can produce it.
            updateList = (page > 1) ? Definitions.typeUpdateListData.addDataToTheBottom : Definitions.typeUpdateListData.updateAllData;

        } catch (JSONException je) {
            je.printStackTrace();
        }

        return updateList;
    }

    protected void checkNextPage(JSONObject parametersDic, List<? extends BaseModel> dataList) {

            Definitions.typeUpdateListData typeUpdate = obtainTypeUpdate(parametersDic);
            switch (typeUpdate) {

                case updateAllData: {

                    updateData(dataList);
                    break;
                }

                case insertDataAtTop: {

                    insertAtTop(dataList);
                    break;
                }

                case addDataToTheBottom: {

                    addToTheBottom(dataList);
                    break;
                }
            }
    }

    protected void insertAtTop(List<? extends BaseModel> dataList) {

        List<BaseModel>
                newDataSource = new ArrayList<BaseModel>();

        newDataSource.addAll(dataList);
        // New items go before the existing ones, and the limits are recomputed over the combined
        // list.
        newDataSource.addAll(currentDataList);
        updateLimits(newDataSource);
        showData(newDataSource);
    }

    protected void addToTheBottom(List<? extends BaseModel> dataList) {

        //Filter old data
        int amountOfItems = (currentDataList.size() + dataList.size());

        List<BaseModel>
                newDataSource = new ArrayList<BaseModel>();

        //For optimization reasons, we just keep the last MAX_ITEMS_PER_PAGE in memory. Just for collection views.
        if (amountOfItems > MAX_ITEMS_PER_PAGE) {

            // For example, with 950 items held and 100 new ones, the total is 1050, so the first
            // 50 old items are dropped and 1000 remain. The min keeps the index within the old
            // list when a single page alone exceeds the cap.
            int firstKept = Math.min(amountOfItems - MAX_ITEMS_PER_PAGE, currentDataList.size());
            List< ? extends BaseModel> subArray = currentDataList.subList(firstKept, currentDataList.size());

            // we remove older data to save RAM
            newDataSource.addAll(subArray);
        }
        else {

            newDataSource.addAll(currentDataList);
        }

        newDataSource.addAll(dataList);
        // With pagination, the limits span the whole list shown.
        if (isEnablePagination())
            updateLimits(newDataSource);
        showData(newDataSource);
    }

    /**
     * Replaces the list without touching the limits.
     */
    protected void updateData(List<? extends BaseModel> dataList) {

        showData(dataList);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


        // Stored so requestNextPage can tell whether the last item is on screen.
        currentFirstVisibleItem = firstVisibleItem;
        currentVisibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        currentScrollState = scrollState;
        this.isScrollCompleted();
    }

    private void isScrollCompleted() {

        if (isEnablePagination())
            requestNextPage();
    }

    protected void requestNextPage() {


        int comparator = 5;

        // For example, with 20 items, first visible 12 and 8 visible, 19 <= 20 triggers a fetch.
        // Lists of 5 or fewer items never page, and a pending load blocks a second request.
        if (currentDataList != null &&
                currentDataList.size() > comparator &&
                (currentDataList.size() - 1) <= (currentVisibleItemCount + currentFirstVisibleItem) &&
                currentScrollState == SCROLL_STATE_IDLE && !isLoading) {

            // isLoading blocks further page requests until it is cleared.
            isLoading = true;
            forceUpdate = true;
            currentPage++;
            // forceUpdate is set so that data checks do not skip the fetch.
            requestDataParameters(pageParameters());
        }
    }

    protected JSONObject pageParameters() {

        JSONObject pageParams = new JSONObject();
        try {

            pageParams.put(Definitions.PAGE_KEY, "" + currentPage);
        }
        catch (Exception e) {

        }

        return pageParams;
    }

    protected void requestDataOnResume() {

        // Without pagination, once both limits are known, the query asks for items created between
        // the last and first shown items.
        if (!enablePagination && topLimit > 0 && bottomLimit > 0) {

            JSONObject pageParams = new JSONObject();
            try {

                pageParams.put(GREATER_THAN_KEY, "" + bottomLimit);
                pageParams.put(LESS_THAN_KEY, "" + topLimit);
            }
            catch (Exception e) {

            }

            requestDataParameters(pageParams);
        }
        else if (currentDataList != null && currentDataList.size() > 0){

            JSONObject pageParams = new JSONObject();
            try {

                pageParams.put(GREATER_THAN_KEY, "" + topLimit);
            }
            catch (Exception e) {

            }

            requestDataParameters(pageParams);
        }
        else {

            // With no items held, a full load is done.
            requestData();
        }
    }

    @Override
    public void onRefresh() {

        // Sets forceUpdate before re-running the resume query.
        forceUpdate = true;
        requestDataOnResume();
    }
}
