/*
 * A ListView that shows a footer row and asks a listener for more rows when scrolling stops near
 * the bottom. onScroll only records the latest visible range, and onScrollStateChanged reads it
 * when scrolling is idle and calls onLoadMore. onLoadMore either shows an end message once the
 * total passes a cap, or sets isLoading and calls the listener. The caller ends the cycle with one
 * of the four completion methods, each of which clears isLoading and restyles the footer. Until
 * then, further listener calls are skipped.
 */
package com.norrevik.restaurant.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrevik.restaurant.R;

public class ListViewLoadmore extends ListView implements AbsListView.OnScrollListener {

    private LinearLayout mLoadmoreFooterView;
    private TextView mLoadmoreText;
    private ProgressBar mLoadmoreProgress;
    private View.OnClickListener clickFooterOnLoadMoreFail;
    private View.OnClickListener clickFooterOnLogin;

    private ListAdapter adapterRoot;

    // control loadmore
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Snapshot of the last onScroll arguments, read by onScrollStateChanged when scrolling stops.
     */
    private int currentFirstVisibleItem;
    private int currentVisibleItemCount;
    private int currentTotalItemCount;
    /**
     * Upper bound on total rows before loading stops; 0 is replaced by 1000 on the first
     * onLoadMore, and a negative value disables the cap.
     */
    int maxItemToLoad = 0;
    /**
     * Set before the listener is called and cleared only by the completion methods, so only one
     * request runs at a time.
     */
    boolean isLoading = false;

    public ListViewLoadmore(Context context, AttributeSet attrs) {
        super(context, attrs);
        initComponent(context);
    }

    public ListViewLoadmore(Context context) {
        super(context);
        initComponent(context);
    }

    public ListViewLoadmore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initComponent(context);
    }

    /**
     * Runs from every constructor: it inflates and attaches the footer, then registers this view
     * as its own scroll listener through super so the scroll snapshot is kept.
     */
    public void initComponent(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mLoadmoreFooterView = (LinearLayout) inflater.inflate(
                R.layout.v15_loading_footer, this, false);
        mLoadmoreProgress = (ProgressBar) mLoadmoreFooterView
                .findViewById(R.id.load_more_progres);
        mLoadmoreText = (TextView) mLoadmoreFooterView.findViewById(R.id.load_more_text);
        addFooterView(mLoadmoreFooterView);

        // The footer ignores taps until a fail, no-result or login state installs a click
        // listener.
        mLoadmoreFooterView.setOnClickListener(null);
        super.setOnScrollListener(this);
    }

    public void setMaxItemToLoad(int maxItemToLoad) {
        this.maxItemToLoad = maxItemToLoad;
    }

    public void removeFootViewLoadMore(){
        removeFooterView(mLoadmoreFooterView);
    }

    public void addFootViewLoadMore(){
        // Checks the footer count first so the same footer is not added as a second row.
        int count = getFooterViewsCount();
        if(count == 0){
            addFooterView(mLoadmoreFooterView);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        Log.i("ListViewLoadmore.setAdapter()", "set adapter ");
        // An adapter whose hashCode matches the current one is not set again, so the list is not
        // reset.
        if (adapterRoot != null
                && adapter != null && adapterRoot.hashCode() == adapter.hashCode()){
            return;
        }
        this.adapterRoot = adapter;
        super.setAdapter(adapterRoot);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        this.currentFirstVisibleItem = firstVisibleItem;
        this.currentVisibleItemCount = visibleItemCount;
        this.currentTotalItemCount = totalItemCount;
    }

    /**
     * Puts the footer in its loading look and removes any retry or login click handler left from
     * an earlier state.
     */
    public void prepareLoadMore(){
        mLoadmoreFooterView.setOnClickListener(null);
        mLoadmoreText.setText(R.string.pull_to_load_more_loadmoring);
        mLoadmoreFooterView.setVisibility(View.VISIBLE);
        mLoadmoreProgress.setVisibility(View.VISIBLE);
    }

    public void onLoadMore() {
        this.maxItemToLoad = this.maxItemToLoad==0? 1000: this.maxItemToLoad;
        // With the default cap, 1001 rows shows the end message and no request is made, while 1000
        // rows still loads.
        if (maxItemToLoad > 0 && this.currentTotalItemCount > maxItemToLoad) {
            mLoadmoreText.setText(R.string.pull_to_load_more_end);
            mLoadmoreProgress.setVisibility(View.GONE);
            mLoadmoreFooterView.setVisibility(View.VISIBLE);
        } else if (mOnLoadMoreListener != null && !isLoading) {
            prepareLoadMore();
            isLoading = true;
            mOnLoadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    public void setOnClickFooterOnLoadFail(OnClickListener listener) {
        this.clickFooterOnLoadMoreFail = listener;
    }

    public void setOnClickFooterOnLoadNoResult(OnClickListener listener) {
        this.clickFooterOnLoadMoreFail = listener;
    }

    public void setOnClickFooterLogin(OnClickListener listener) {
        this.clickFooterOnLogin = listener;
    }

    public void onLoadMoreCompleteFail() {
        isLoading = false;
        mLoadmoreProgress.setVisibility(View.GONE);
        mLoadmoreText.setText(R.string.pull_to_load_more_fail);
        mLoadmoreFooterView.setVisibility(View.VISIBLE);
        mLoadmoreFooterView.setOnClickListener(clickFooterOnLoadMoreFail);
        invalidateViews();
    }

    public void onLoadMoreCompleteNoResult(String message) {
        isLoading = false;
        mLoadmoreProgress.setVisibility(View.GONE);
        // Concatenating with "" shows the text "null" rather than failing when message is null.
        mLoadmoreText.setText("" + message);
        mLoadmoreFooterView.setVisibility(View.VISIBLE);
        mLoadmoreFooterView.setOnClickListener(clickFooterOnLoadMoreFail);
        invalidateViews();
    }

    public void onLoadMoreLogin(String message) {
        isLoading = false;
        mLoadmoreProgress.setVisibility(View.GONE);
        mLoadmoreText.setText("" + message);
        mLoadmoreFooterView.setVisibility(View.VISIBLE);
        mLoadmoreFooterView.setOnClickListener(clickFooterOnLogin);
        invalidateViews();
    }

    public void onLoadMoreComplete() {
        isLoading = false;
        // INVISIBLE keeps the footer's layout space, unlike GONE.
        mLoadmoreFooterView.setVisibility(View.INVISIBLE);
        mLoadmoreFooterView.setOnClickListener(null);
        invalidateViews();
    }

    public boolean isLoadmoring() {
        return isLoading;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // when scrolling stops near the end of a list that does not fit on screen, load more
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Triggers when the last visible row is within four of the end: first 10 plus 8
            // visible gives 18, which is at least 21 minus 4. The second test skips lists whose
            // rows all fit on screen.
            boolean loadMore = (currentFirstVisibleItem + currentVisibleItemCount >= currentTotalItemCount - 4)
                            && currentVisibleItemCount != currentTotalItemCount;

            if (loadMore) {
                onLoadMore();
            }
        }
    }

}
