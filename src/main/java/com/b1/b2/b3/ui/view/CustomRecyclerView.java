package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.b1.b2.b3.R;

import defaultpackage.AutoScrollTask;
import defaultpackage.RecyclerItemAnimator;
import defaultpackage.RecyclerViewHelper;
import defaultpackage.SpacingItemDecoration;

import java.util.List;

public class CustomRecyclerView extends RelativeLayout {

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<Object> datas;


    private long autoScrollInterval = 5000;
    private boolean autoScrolling;
    private Handler handler;

    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Posted with a delay while auto-scrolling is active.
     */
    Runnable autoScrollTask = new AutoScrollTask(this);

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerLayout = findViewById(R.id.carv_rl_header);
        footerLayout = findViewById(R.id.carv_rl_footer);
        recyclerView = findViewById(R.id.carv_rv_content);

        setOrientation(true);


        recyclerView.setItemAnimator(new RecyclerItemAnimator());

        new RecyclerViewHelper()
                .attachToRecyclerView(recyclerView);

    }

    public RecyclerView.ViewHolder getCurrentPosition() {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position != RecyclerView.NO_POSITION) {
            View view = layoutManager.findViewByPosition(position);
            if (view != null) {
                return recyclerView.getChildViewHolder(view);
            }
        }
        return null;
    }

    // vertical = true
    // horizontal = false
    public void setOrientation(boolean vertical) {
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }
        int orientation = vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
        layoutManager.setOrientation(orientation);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    private void cancelAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    private void scheduleAutoScroll(long delayMillis) {
        if (!autoScrolling) {
            return;
        }
        if (handler == null) {
            handler = new Handler();
        } else {
            handler.removeCallbacks(autoScrollTask);
        }
        handler.postDelayed(autoScrollTask, delayMillis);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                scheduleAutoScroll(autoScrollInterval);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setSpacing(int space) {
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, space));
    }

    public void setDatas(List<Object> datas) {
        this.datas = datas;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {// visible
            scheduleAutoScroll(autoScrollInterval);
        } else {
            //not visible
            cancelAutoScroll();
            handler = null;
        }
    }

    public static void scheduleAutoScroll(CustomRecyclerView customRecyclerView, long scrollInterval) {
        customRecyclerView.scheduleAutoScroll(scrollInterval);
    }

    public static boolean getAutoScrolling(CustomRecyclerView customRecyclerView){
        return customRecyclerView.autoScrolling;
    }

    public static RecyclerView getRecyclerView(CustomRecyclerView customRecyclerView) {
        return customRecyclerView.recyclerView;
    }

    public static long getAutoScrollInterval(CustomRecyclerView customRecyclerView) {
        return customRecyclerView.autoScrollInterval;
    }

    public static LinearLayoutManager getLayoutManager(CustomRecyclerView customRecyclerView) {
        return customRecyclerView.layoutManager;
    }
}
