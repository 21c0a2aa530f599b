/*
 * Wraps an inner RecyclerView adapter so the list shows fixed header views first, then the inner
 * rows, then fixed footer views. Positions are split by the header count. Header and footer view
 * types are negative numbers counting down from two bases, and onCreateViewHolder turns such a
 * type back into a list index. Inner rows keep the inner adapter's own view types, and their
 * positions are shifted down by the header count before they reach it.
 */
package defaultpackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts header views before and footer views after the rows of another adapter.
 */
public class HeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header i gets type -1000 - i and footer j gets -2000 - j. Header types stay above -2000 only
     * while there are at most 1000 headers. Inner view types must stay out of both ranges.
     */
    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_FOOTER = -2000;

    private final T inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    public HeaderFooterAdapter(T inner) {
        this.inner = inner;
        // Only whole-set changes from the inner adapter are passed on, as a full refresh. Finer
        // inner notifications such as single inserts are not forwarded.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public void addHeader(View view) {
        headers.add(view);
    }

    public void addFooter(View view) {
        footers.add(view);
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            // Example: with two headers, position 1 gives type -1001.
            return TYPE_HEADER - position;
        }
        position -= headers.size();
        if (position < inner.getItemCount()) {
            return inner.getItemViewType(position);
        }
        // Example: with two headers and five inner rows, position 8 is footer index 1, type -2001.
        return TYPE_FOOTER - (position - inner.getItemCount());
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footers are tested first because every footer type (at most -2000) is also at most
        // TYPE_HEADER. Example: type -2001 maps back to footers index 1.
        if (viewType <= TYPE_FOOTER) {
            return new FixedHolder(footers.get(TYPE_FOOTER - viewType));
        } else if (viewType <= TYPE_HEADER) {
            return new FixedHolder(headers.get(TYPE_HEADER - viewType));
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views come ready-made, so only inner rows are bound, at their position
        // within the inner adapter.
        if (!(holder instanceof FixedHolder)) {
            inner.onBindViewHolder(holder, position - headers.size());
        }
    }

    private static class FixedHolder extends RecyclerView.ViewHolder {
        FixedHolder(View view) {
            super(view);
            // A view can have only one parent, so it is detached from any earlier parent before
            // the RecyclerView takes it.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
    }
}
